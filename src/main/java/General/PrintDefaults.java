/*
 * Holds report settings as public fields that callers read and change directly; the fonts are
 * Helvetica, as in GUI_2.
 */
package General;

import java.awt.Font;

/** The page layout and fonts of printed reports. */
public class PrintDefaults {
	public Font generalFont = new Font("Helvetica", Font.PLAIN, 9);
	public Font detailFont = new Font("Helvetica", Font.PLAIN, 8);
	public int leftMargin = 20, defaultBoxShade = 230, textIndent = 5, topMargin = 20;
	public boolean includeShading = true, drawBoxFlag = true;
}
