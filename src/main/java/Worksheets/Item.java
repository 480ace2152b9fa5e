package Worksheets;

import Project.Project_2;
import Tables.EWSTable;
import lwst.TableData;

/** A worksheet's items: the rows that carry a value, as against headings and subtotals. */
public class Item {
	EWSTable table;
	TableData td;

	public Item(Project_2 thisProject, EWSTable table, TableData td) {
		this.table = table;
		this.td = td;
	}

	/** Whether the row is an item: neither a heading nor a subtotal row. */
	public boolean IsItem(int row) {
		return table.SubTotalType(row) < 0;
	}
}
