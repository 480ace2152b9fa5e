package lwst;

import java.util.Vector;

/** A look-up table's data, loaded from its file. */
public class LookUp {
	public Vector loadedData = new Vector(), head = new Vector();

	public LookUp(LTable lt) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void LoadData(String file) {
		throw new UnsupportedOperationException("not written yet");
	}
}
