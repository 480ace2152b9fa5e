/*
 * Holds settings, codes and shared objects as public static fields that any class reads and
 * changes directly. The primitive and text fields take their values when the class loads. The
 * shared objects, such as the control panel, status panel and copy buffer, start null until
 * something assigns them.
 */
package Common;

import java.awt.Font;
import java.net.Proxy;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import lwst.DataCopy;
import lwst.FKeys;
import lwst.LWindow;

/**
 * Program-wide constants and shared objects. The values are static so that they are set as soon
 * as the class loads; VJ creates one instance at start.
 */
public class Constants {
	public static String VJVersion = "3.801";
	public static String images = "./Extras/Images/";
	/**
	 * The system's line separator; ioFile writes "\n" whatever this holds.
	 */
	public static String EOL = System.getProperty("line.separator");
	public static String updateFolder = "/public_html/EstimatorVJ/VJUpdate";
	public static String sectionCopyFilename = "";

	public static int timeOut = 10;
	public static boolean debugMode = false;
	public static boolean shuttingDown = false, isShuttingDown = false;
	public static boolean checkForUpdates = true, useControlPanel = false;
	public static Proxy proxy = Proxy.NO_PROXY;

	public static int macOSType = 0, windowsOSType = 1, otherOSType = 2;
	/**
	 * Computed once, at class load; GetOSType answers 0, 1 or 2, the same numbers as macOSType,
	 * windowsOSType and otherOSType.
	 */
	public static int osType = Utilities.GetOSType();
	public static int iconSize = 24, lTableCounter = 0;

	public static int worksheet_fl = 1, ews_fl = 2, qwus_fl = 3, rwus_fl = 4, rcf_fl = 5, codelist_fl = 6,
			schedule_fl = 7, sclist_fl = 8, vet_fl = 9, cwus_fl = 17;
	public static int text_format = 0, cost_format = 1, boolean_format = 2;
	public static int matchExactly = 0;
	public static boolean falseBoolean = false;
	public static int variableDisplayMode_off = 0, variableDisplayMode_add = 1;

	public static Font systemFont = new Font("Helvetica", Font.PLAIN, 12);
	public static Font dialogFont = new Font("Helvetica", Font.PLAIN, 11);
	public static JComponent memoryMonitor = new JLabel();

	/**
	 * A Hashtable, so a null key or window throws NullPointerException.
	 */
	public static Hashtable<Object, LWindow> windowList = new Hashtable<Object, LWindow>();
	public static ControlPanel theControlPanel;
	public static FKeys fkeys;
	public static StatusPanel status;
	public static DataCopy copy;
	public static Icon showWUSRightIcon, showWUSDownIcon;
	public static StatusPanel measureFromFile;
}
