package Common;

/** The text of a cell without its attribute marks. */
public class TextAttributes {
	public String GetText(String cell) {
		throw new UnsupportedOperationException("not written yet");
	}
}
