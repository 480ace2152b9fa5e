/*
 * Holds three decimal-place counts, each starting at two.
 */
package General;

/** The decimal places shown for quantities, rates and costs. */
public class SystemPrecisions {
	public int qty = 2, rate = 2, cost = 2;
}
