package Tables;

/** The resource library's table. */
public class RCFTable extends EWSTable {
	public RCFTable() {
		throw new UnsupportedOperationException("not written yet");
	}
}
