/*
 * Plain holder that sheets and views read and write directly; columnTotals starts empty and is
 * indexed by column wherever totals are kept.
 */
package lwst;

/** A table's basic settings: its kind, number of columns, totals and security. */
public class BasicTableData {
	public int moduleType = 0, colnum = 0;
	public double[] columnTotals = new double[0];
	public double wsFactor = 1;
	public boolean alteredFlag = false, dataAlteredFlag = false;
	public String secureJobCode = "", secureAccountName = "";
}
