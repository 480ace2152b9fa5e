/*
 * Pairs a foreground and background colour, defaulting to black on white.
 */
package Common;

import java.awt.Color;

/** A foreground and background colour pair. */
public class LColour {
	public Color fg = Color.black;
	public Color bg = Color.white;

	public LColour() {
	}

	public LColour(Color fg, Color bg) {
		this.fg = fg;
		this.bg = bg;
	}
}
