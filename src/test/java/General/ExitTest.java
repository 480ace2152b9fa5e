/*
 * Starts testutil.Child as a separate java process with the test's class path, its own preferences
 * root and the temporary folder as working directory. The output goes to a log named after the
 * action, and each test then checks the exit code, the log and the files left in the folder.
 */
package General;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that end the program, each run in a process of its own. */
class ExitTest {
	@TempDir
	Path dir;

	Process Run(String action) throws Exception {
		// Preferences go under the temporary folder, so runs share neither preferences nor files.
		return new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"-Djava.util.prefs.userRoot=" + dir.resolve("prefs"), "testutil.Child", action)
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve(action + ".log").toFile()).start();
	}

	String Log(String action) throws Exception {
		return Files.readString(dir.resolve(action + ".log"));
	}

	@Test
	void exitEndsTheProgramAndSavesItsDefaults() throws Exception {
		Process p = Run("exit");
		// waitFor returns false if the process is still running at the timeout, which fails with
		// 'still running'.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running");
		assertEquals(0, p.exitValue());
		assertTrue(Log("exit").contains("LOGGED IN"));
		assertTrue(new File(dir.toFile(), "java.defaults").isFile());
	}

	@Test
	void aPreReleaseUpdateTakesItsFilesLeavesTheOthersAndEnds() throws Exception {
		// This file exists only locally, to show that the update leaves files it does not take.
		Files.writeString(dir.resolve("Keep.txt"), "not on the site");
		Process p = Run("prerelease");
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running");
		} finally {
			// The process is killed in any case, so a hung child does not outlive the test.
			p.destroyForcibly();
		}
		assertEquals(0, p.exitValue());
		assertEquals("pre-release", Files.readString(dir.resolve("PreRelease.txt")));
		assertTrue(Files.isRegularFile(dir.resolve("Keep.txt")));
	}

	@Test
	void aSecondStartSaysItIsAlreadyRunning() throws Exception {
		Process first = Run("idle");
		try {
			// Polls the log every 200 ms, for up to 30 seconds, until the first process has logged
			// in, before the second starts.
			long end = System.currentTimeMillis() + 30000;
			while (!Log("idle").contains("LOGGED IN") && System.currentTimeMillis() < end) Thread.sleep(200);
			Process second = Run("second");
			assertTrue(second.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, second.exitValue());
			assertTrue(Log("second").contains("IS ALREADY</b> running"));
		} finally {
			first.destroyForcibly();
		}
	}

	@Test
	void anIdleProgramEndsAfterTheSetMinutes() throws Exception {
		// A one-minute inactivity setting, so the 150-second wait covers the idle timeout with
		// room to spare.
		Files.writeString(dir.resolve("VJ.preferences"), "inactivityInterval=1\n");
		Process p = Run("idle");
		assertTrue(p.waitFor(150, TimeUnit.SECONDS), "still running");
		assertEquals(0, p.exitValue());
		assertTrue(Log("idle").contains("LOGGED IN"));
	}
}
