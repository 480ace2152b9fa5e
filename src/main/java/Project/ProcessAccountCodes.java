/*
 * The constructor does all the work. It sums the value column for each non-empty CC code over
 * every section that has a worksheet and a CC column. It then writes one tab-separated code and
 * total per line, in the TreeMap's sorted code order, and reports how many codes it wrote. A file
 * that cannot be opened stops it after the sums, with a message.
 */
package Project;

import java.util.Map;
import java.util.TreeMap;

import Common.Convert;
import Common.LMessage;
import Common.ioFile;
import lwst.TableData;

/**
 * Writes the project's account-code bridging file, <code>.AccountCodes: each cost category (CC)
 * and the cost its items come to across the sections, for an accounts system to take in.
 */
public class ProcessAccountCodes {
	public Map<String, Double> totals = new TreeMap<String, Double>();

	public ProcessAccountCodes(Project_2 proj) {
		for (int element = 1; element <= proj.fmt.Size(); element++) {
			TableData td = proj.GetEWS(element);
			if (td == null || td.cp.CCColumn < 0) continue;
			for (int row = 0; row < td.Size(); row++) {
				String cc = td.GetString(row, td.cp.CCColumn);
				// merge adds to an existing total, so two rows of code A1 worth 10 and 5 give A1 a
				// total of 15.
				if (cc.length() > 0) totals.merge(cc, td.GetValue(row, td.ValueColumn()), Double::sum);
			}
		}
		ioFile f = new ioFile(proj.SetProjectFileName("AccountCodes"));
		if (!f.OpenReadWrite()) {
			LMessage.Inform(proj.frame, "Unable to write the Account Code file");
			return;
		}
		for (Map.Entry<String, Double> e : totals.entrySet()) f.put_line(e.getKey() + "\t" + Convert.DoubleToString(e.getValue()));
		f.close();
		LMessage.Inform(proj.frame, String.format("Account Codes written for %d Cost Categories", totals.size()));
	}
}
