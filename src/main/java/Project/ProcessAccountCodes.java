package Project;

/** Writes the account-code bridging files of a project. */
public class ProcessAccountCodes {
	public ProcessAccountCodes(Project_2 proj) {
		throw new UnsupportedOperationException("not written yet");
	}
}
