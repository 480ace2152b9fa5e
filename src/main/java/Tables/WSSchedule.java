/*
 * Wraps a schedule's TableData so that its value per unit is the value column total divided by
 * wsFactor: a total of 500 with wsFactor 10 gives 50.
 */
package Tables;

import lwst.TableData;

/** A schedule held in a rate cell: its value is the schedule's total for one unit. */
public class WSSchedule {
	public TableData schedule;

	public WSSchedule(TableData schedule) {
		this.schedule = schedule;
	}

	public double GetValue() {
		return schedule.ValueColumnTotal() / schedule.btd.wsFactor;
	}
}
