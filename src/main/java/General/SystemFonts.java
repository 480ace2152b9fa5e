/*
 * Holds one Font per worksheet kind, all null at first, and one shared nine-point plain Helvetica
 * font, rcList.
 */
package General;

import java.awt.Font;

/** The fonts of each kind of worksheet. */
public class SystemFonts {
	public Font general, ews, rcf, qwus, rwus, cwus, alter, heading, other, vetting;
	public static Font rcList = new Font("Helvetica", Font.PLAIN, 9);
}
