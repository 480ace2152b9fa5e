package Worksheets;

import Project.Project_2;
import Tables.EWSTable;
import lwst.TableData;

/** A worksheet's items as the sheet shows them. */
public class Item {
	public Item(Project_2 thisProject, EWSTable table, TableData td) {
		throw new UnsupportedOperationException("not written yet");
	}
}
