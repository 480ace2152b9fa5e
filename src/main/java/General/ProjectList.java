package General;

import Project.Project_2;

/** The projects open at once: at most ten, in the first count slots. */
public class ProjectList {
	public Project_2[] project = new Project_2[10];
	public int count = 0;

	public ProjectList() {
	}

	public boolean Add(Project_2 p) {
		if (count >= project.length) return false;
		project[count++] = p;
		return true;
	}

	public Project_2 Find(String code) {
		for (int ct = 0; ct < count; ct++)
			if (project[ct].jobCode.equalsIgnoreCase(code)) return project[ct];
		return null;
	}

	public boolean Exists(String code) {
		return Find(code) != null;
	}

	public void Remove(String code) {
		for (int ct = 0; ct < count; ct++)
			if (project[ct].jobCode.equalsIgnoreCase(code)) {
				System.arraycopy(project, ct + 1, project, ct, count - ct - 1);
				project[--count] = null;
				return;
			}
	}
}
