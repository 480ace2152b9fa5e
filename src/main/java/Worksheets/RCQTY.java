package Worksheets;

import Project.Project_2;

/** The quantity of each library resource used by a project, composites exploded. */
public class RCQTY {
	public double[] qty;

	public RCQTY(Project_2 thisProject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean ExplodeComposites(RCQTY into, double factor, boolean check) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dispose() {
		throw new UnsupportedOperationException("not written yet");
	}
}
