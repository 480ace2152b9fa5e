/*
 * Sums how much of each resource in the project's local library a project's sheets use, indexed by
 * library row. Add scans one sheet, and ExplodeComposites spreads composite quantities onto the
 * resources they are made of. The constructor loads the library first, so qty has one slot for
 * each library row.
 */
package Worksheets;

import Project.Project_2;
import lwst.TableData;

/**
 * The quantity of each library resource that a project uses, by library row; ExplodeComposites
 * passes each composite's quantity on to the resources it is made of.
 */
public class RCQTY {
	public double[] qty;
	Project_2 thisProject;
	Resources library;

	public RCQTY(Project_2 thisProject) {
		this.thisProject = thisProject;
		library = thisProject.localResources;
		library.Load(false);
		qty = new double[library.td.Size()];
	}

	/** Adds the quantities of a sheet's resources, times factor. */
	public void Add(TableData sheet, double factor) {
		for (int row = 0; row < sheet.Size(); row++) {
			int at = library.FindRC(sheet.GetString(row, sheet.cp.RCColumn));
			// Codes missing from the library are skipped; Omit(row) is multiplied in, so a row for
			// which it is 0 adds nothing.
			if (at >= 0) qty[at] += sheet.GetValue(row, sheet.cp.QtyColumn) * factor * sheet.Omit(row);
		}
	}

	/**
	 * Explodes the composites level by level into into. False when a composite still has
	 * quantity after twenty levels: it is made, in the end, of itself.
	 */
	public boolean ExplodeComposites(RCQTY into, double factor, boolean check) {
		// pending holds only the quantity newly reached at each level, so a composite's quantity
		// is spread once for each level that reaches it.
		double[] pending = qty.clone();
		for (int level = 0; level < 20; level++) {
			double[] next = new double[qty.length];
			boolean any = false;
			for (int row = 0; row < pending.length; row++) {
				if (pending[row] == 0 || !(library.td.Cell(row, library.td.cp.RateColumn) instanceof TableData)) continue;
				TableData c = (TableData) library.td.Cell(row, library.td.cp.RateColumn);
				for (int cr = 0; cr < c.Size(); cr++) {
					int at = library.FindRC(c.GetString(cr, c.cp.RCColumn));
					if (at < 0) continue;
					// Per unit of composite: pending 10, factor 1 and 4 of a part on a sheet with
					// wsFactor 2 give 20 of the part.
					double q = pending[row] * factor * c.GetValue(cr, c.cp.QtyColumn) / c.btd.wsFactor;
					next[at] += q;
					// into gains the amounts from every level, composites and parts alike, while
					// this object's qty stays unchanged.
					into.qty[at] += q;
					any = true;
				}
			}
			// No composite was reached at this level, so the explosion is complete.
			if (!any) return true;
			pending = next;
		}
		return false;
	}

	public void dispose() {
		qty = null;
		library = null;
	}
}
