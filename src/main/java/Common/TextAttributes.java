/*
 * Strips markup tags from cell text: "<b>Total</b> " gives "Total".
 */
package Common;

/** The text of a cell without its attributes: the HTML marks that style it. */
public class TextAttributes {
	public String GetText(String cell) {
		return cell == null ? "" : cell.replaceAll("<[^>]*>", "").trim();
	}
}
