/*
 * Loads and saves its public fields as a Properties file by reflection. Fields lists every public
 * non-final field; LoadPreferences sets each one from the entry of the same name, and
 * SavePreferences writes each one back. The constructor loads the machine file, and Init, after a
 * log-in, switches to the user's file when one exists.
 */
package Dialogs;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import Common.Constants;
import General.Global;
import General.VJClient;

/**
 * The user's system preferences. Each public field is kept as a line "name=value" in the
 * preferences file: VJ.preferences for the machine, and <user>.preferences for each user.
 */
public class SystemPreferences {
	public static final String preferencesFile = "VJ.preferences";
	/**
	 * Public, static and not final, so Fields includes it; it is loaded and saved like the rest
	 * and then copied to Constants.debugMode.
	 */
	public static boolean debugMode = false;

	public int inactivityInterval = 60, timedBackUpInterval = 15, timedBackUpNumber = 5, enterKeyAction = 0,
			variableDisplayMode = 0;
	public String backupFolder = "Backups", restoreFolder = "Backups", defaultTemplate = "Standard";
	public boolean advancedUserFlag = false, compressProjectBackup = true, confirmProjectBackupFlag = false,
			doNotConfirmAddingNewRC = false, enableBackgroundRecalculations = false, hideVariableWarnings = false,
			ignoreRerateBeforePrinting = false, ignoreUnresourcedItems = false, isRCListSpringLoaded = false,
			jobListSortFlag = true, prioritiseCost = false, projectBackupFlag = true, showDimensionsCompressed = false,
			variableDisplayHighlighted = false, wsBackupFlag = true;

	public SystemPreferences() {
		LoadPreferences();
	}

	/** After a log-in: the user's own preferences where there are any. */
	public void Init() {
		if (new File(Global.userName + ".preferences").isFile()) LoadPreferences(Global.userName + ".preferences");
		else LoadPreferences();
	}

	public void EditPreferences(Component parent) {
		new PreferencesDialog(this, Global.currentProject);
	}

	public void LoadPreferences() {
		LoadPreferences(preferencesFile);
	}

	public void LoadPreferences(String fileName) {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			p.load(in);
		} catch (Exception e) {
			// A missing or unreadable file leaves every field as it was.
			return;
		}
		try {
			for (Field f : Fields()) {
				String v = p.getProperty(f.getName());
				if (v == null) continue;
				// Only int, boolean and String fields are handled; a public field of any other
				// type would reach f.set with text and throw.
				if (f.getType() == int.class) f.setInt(this, Integer.parseInt(v));
				else if (f.getType() == boolean.class) f.setBoolean(this, Boolean.parseBoolean(v));
				else f.set(this, v);
			}
			Constants.debugMode = debugMode;
		} catch (Exception e) {
			// A value that does not parse ends the loading there: some fields may already be set,
			// and Constants.debugMode is not updated.
			VJClient.ExceptionError(e);
		}
	}

	public void SavePreferences() {
		SavePreferences(preferencesFile);
	}

	public void SavePreferences(String fileName) {
		Properties p = new Properties();
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			for (Field f : Fields()) p.setProperty(f.getName(), String.valueOf(f.get(this)));
			// Properties.store also writes the heading as a comment, followed by a timestamp line.
			p.store(out, "EstimatorVJ preferences");
		} catch (Exception e) {
			VJClient.ExceptionError(e);
		}
	}

	static java.util.List<Field> Fields() {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : SystemPreferences.class.getFields())
			if (!Modifier.isFinal(f.getModifiers())) list.add(f);
		return list;
	}
}
