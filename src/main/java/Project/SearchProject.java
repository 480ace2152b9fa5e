package Project;

/** Searches a project's sections for text. */
public class SearchProject {
	public SearchProject(Project_2 proj) {
		throw new UnsupportedOperationException("not written yet");
	}
}
