package CustomReports;

/** The parameters of a custom report. */
public class ReportParameters {
}
