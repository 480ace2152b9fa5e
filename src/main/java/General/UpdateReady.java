/*
 * Creates the marker in the working directory. createNewFile leaves an existing marker as it is,
 * and an I/O error is only reported.
 */
package General;

import java.io.File;
import java.io.IOException;

/** Leaves the marker file UpdateReady, which tells the next start that an update is downloaded. */
public class UpdateReady {
	public UpdateReady() {
		try {
			new File("UpdateReady").createNewFile();
		} catch (IOException e) {
			VJClient.ExceptionError(e);
		}
	}
}
