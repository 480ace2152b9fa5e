/*
 * Holds one LColour per worksheet kind; every field starts null.
 */
package General;

import Common.LColour;

/** The colours of each kind of worksheet. */
public class SystemColours {
	public LColour general, ews, rcf, qwus, rwus, cwus, range, heading, wusCell, vetting;
}
