/*
 * Keeps projects in fixed slots, found by job code ignoring case.
 */
package General;

import Project.Project_2;

/**
 * The projects open at once: at most ten. A project keeps its slot while it is open, so a loop
 * over the slots may close them as it goes; count is one past the last slot in use.
 */
public class ProjectList {
	public Project_2[] project = new Project_2[10];
	public int count = 0;

	public ProjectList() {
	}

	public boolean Add(Project_2 p) {
		for (int ct = 0; ct < project.length; ct++)
			if (project[ct] == null) {
				project[ct] = p;
				// With slots 0 and 2 in use, count is 3; filling slot 1 leaves it at 3.
				count = Math.max(count, ct + 1);
				return true;
			}
		// When all ten slots are full, Add returns false.
		return false;
	}

	public Project_2 Find(String code) {
		for (int ct = 0; ct < count; ct++)
			if (project[ct] != null && project[ct].jobCode.equalsIgnoreCase(code)) return project[ct];
		return null;
	}

	public boolean Exists(String code) {
		return Find(code) != null;
	}

	public void Remove(String code) {
		// Trailing empty slots are then dropped from count: with three slots used, removing slot 2
		// leaves count 2, while removing slot 0 leaves it 3.
		for (int ct = 0; ct < count; ct++)
			if (project[ct] != null && project[ct].jobCode.equalsIgnoreCase(code)) project[ct] = null;
		while (count > 0 && project[count - 1] == null) count--;
	}
}
