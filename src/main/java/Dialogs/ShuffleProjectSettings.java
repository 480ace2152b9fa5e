/*
 * Holds a shuffle's mode, filters and look-up choices as serializable fields with their defaults.
 */
package Dialogs;

import java.io.Serializable;

import CustomReports.ReportParameters;

/** The choices of a shuffle, kept in the project's ShuffleSettings file. */
public class ShuffleProjectSettings implements Serializable {
	/**
	 * No serialVersionUID is declared, so changing these fields changes the computed one, and
	 * earlier serialized copies no longer read back.
	 */
	public int shuffleMode = 1, lookUpSectionNumber = -1;
	public boolean detailed = true, exploded = false;
	public String filter1 = "", filter2 = "", filter3 = "", shuffleCodeColumn = "", shuffleLookUpCodeWorksheetName = "",
			shuffleLookUpCodeDescriptionColumn = "", shuffleLookUpCodeCodeColumn = "", templateName = "";

	public ShuffleProjectSettings() {
	}

	/** A report's shuffle starts from the usual choices. */
	public ShuffleProjectSettings(ReportParameters rp) {
		this();
	}
}
