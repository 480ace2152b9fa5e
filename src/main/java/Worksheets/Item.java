/*
 * Keeps a worksheet and its TableData together for item work; EWSTable.Setup makes one and
 * EWSTable.dispose drops it.
 */
package Worksheets;

import Project.Project_2;
import Tables.EWSTable;
import lwst.TableData;

/** A worksheet's items, as the sheet that Setup makes it for holds them. */
public class Item {
	public EWSTable table;
	public TableData td;

	public Item(Project_2 thisProject, EWSTable table, TableData td) {
		this.table = table;
		this.td = td;
	}
}
