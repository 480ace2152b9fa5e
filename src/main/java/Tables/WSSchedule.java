package Tables;

/** A schedule held in a worksheet cell. */
public class WSSchedule {
	public double GetValue() {
		throw new UnsupportedOperationException("not written yet");
	}
}
