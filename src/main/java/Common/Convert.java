/*
 * Converts text to numbers, characters and booleans and back, giving 0 or a default instead of
 * throwing on bad or null text.
 */
package Common;

/**
 * Text and number conversions that never throw: text that is not a number converts to 0.
 */
public class Convert {
	public static int StringToInt(String s) {
		// A value that is not an integer falls back to the double parser and is truncated:
		// "1,250.7" fails parseInt, becomes 1250.7, then 1250.
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return (int) StringToDouble(s); }
	}

	public static long StringToLong(String s) {
		// Unlike the int and double parsers, this one does not strip commas, so "1,000" gives 0.
		try { return Long.parseLong(s.trim()); } catch (Exception e) { return 0; }
	}

	public static double StringToDouble(String s) {
		try { return Double.parseDouble(s.trim().replace(",", "")); } catch (Exception e) { return 0; }
	}

	public static boolean StringToBoolean(String s) {
		return s != null && s.trim().equalsIgnoreCase("true");
	}

	public static char StringToChar(String s, int index) {
		return GetChar(s, index);
	}

	/** The character at index, or 0 where the text is shorter. */
	public static char GetChar(String s, int index) {
		return s != null && index >= 0 && index < s.length() ? s.charAt(index) : 0;
	}

	/** The characters from start to end, both included. */
	public static String SubString(String s, int start, int end) {
		// End is clamped to the text: "abc" from 1 to 9 gives "bc".
		return s.substring(start, Math.min(end + 1, s.length()));
	}

	public static String IntToString(int i) {
		return Integer.toString(i);
	}

	public static String DoubleToString(double d) {
		// Whole values print without a decimal point: 3.0 gives "3", 2.5 gives "2.5", and 1e15 or
		// more keeps Double's form.
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
	}

	public static int BooleanToInt(boolean b) {
		return b ? 1 : 0;
	}
}
