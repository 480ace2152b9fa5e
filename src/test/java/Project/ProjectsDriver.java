/*
 * Gives tests in other packages ProjectsTest's package-private log-in and new-project steps.
 */
package Project;

/** The Projects tab's helpers, for tests in other packages. */
public class ProjectsDriver {
	public static void LogIn() throws Exception {
		ProjectsTest.logIn();
	}

	public static void New(String code) {
		ProjectsTest.New(code);
	}
}
