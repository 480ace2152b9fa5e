/*
 * Holds a request's outcome, either as a raw row list in ar or as data split into columns from a
 * reply array. Each constructor fills one of the two.
 */
package mysqlresult;

import java.util.ArrayList;

/**
 * The answer to a request to the account server: whether it succeeded and, for a query, its
 * rows (each a line of tab-separated columns in the reply). data is null when there are no rows.
 */
public class mysqlResult {
	public boolean result;
	public String[][] data;
	public ArrayList ar;
	public Object request;

	public mysqlResult(boolean result, Object request, ArrayList rows) {
		this.result = result;
		this.request = request;
		ar = rows;
	}

	public mysqlResult(boolean result, Object request, Object[] reply) {
		this.result = result;
		this.request = request;
		if (reply != null && reply.length > 0) {
			data = new String[reply.length][];
			// Each element becomes text, and a null element becomes the text 'null'. The text is
			// split on tabs keeping trailing empty columns, so 'a\tb\t' gives three columns.
			for (int ct = 0; ct < reply.length; ct++) data[ct] = String.valueOf(reply[ct]).split("\t", -1);
		}
	}
}
