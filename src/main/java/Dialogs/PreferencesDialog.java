/*
 * Builds and runs a modal preferences window that edits a SystemPreferences object in place. The
 * constructor first lays out the fixed-position AWT and Swing controls in initComponents. It then
 * copies the stored values into those controls with SetValues and shows the dialog, which blocks
 * until the dialog is disposed. Most handlers write straight into prefs as the user clicks or
 * types, so prefs already holds the edits when Accept saves it; Cancel disposes and reloads prefs
 * to drop them. The background recalculation option is the exception: it is only counted until
 * Accept, which then applies it to each project and flips the stored flag.
 */
package Dialogs;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.Utilities;

import FileUtilities.FileChooser;
import FileUtilities.FileUtilities_2;

import GUI.GUI_2;

import General.Estimator;
import General.EstimatorDefaults;
import General.Global;
import General.SystemFonts;

import Project.Project_2;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.BorderUIResource;

import lwst.LWindow;

public class PreferencesDialog extends JDialog {
	/**
	 * Refers to this same dialog and is set in the constructor, so anonymous listeners such as the
	 * template chooser can pass the dialog as a parent.
	 */
	public JDialog dlg;
	/**
	 * Held by reference and edited in place by the handlers below, so the caller's object carries
	 * the changes while the dialog is open.
	 */
	public SystemPreferences prefs;
	/**
	 * Becomes true after an odd number of clicks on the background recalculation checkbox, meaning
	 * the choice now differs from prefs.enableBackgroundRecalculations. Only
	 * acceptButtonMouseClicked reads it.
	 */
	public boolean backgroundRecalculationsChanged = false;
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	Button acceptButton = new Button();
	Button cancelButton = new Button();
	JPanel jPanel4 = new JPanel();
	/**
	 * None of the paired radio buttons below are put in a ButtonGroup. Each click handler clears
	 * its partner to keep only one selected.
	 */
	JRadioButton sortAscending = new JRadioButton();
	JRadioButton sortDescending = new JRadioButton();
	JLabel jLabel4 = new JLabel();
	JRadioButton userLevel1 = new JRadioButton();
	JRadioButton userLevel2 = new JRadioButton();
	JCheckBox debugSetting = new JCheckBox("Debug Mode", prefs.debugMode);
	JLabel jLabel6 = new JLabel();
	Checkbox confirmAddRC = new Checkbox();
	Checkbox showDimensionsOption = new Checkbox();
	Checkbox costPriority = new Checkbox();
	Checkbox ignoreRerate = new Checkbox();
	Checkbox ignoreUnresourcedItems = new Checkbox();
	Checkbox enableBackgroundRecalculations = new Checkbox();
	Checkbox springLoadedRCList = new Checkbox();
	JButton rcListFontButton = new JButton();
	JButton systemFontButton = new JButton();
	JTextField templateName = new JTextField();
	JTextField inactivityTF = new JTextField();
	/**
	 * Sits beside inactivityTF inside jPanel4. The field holds a whole number of minutes that is
	 * parsed on each key release.
	 */
	JLabel inactivityLabel = new JLabel("mins to Inactivity Log Out");
	JPanel jPanel2 = new JPanel();
	JPanel variablesDisplayPanel = new JPanel(new FlowLayout());
	JRadioButton enterOption1 = new JRadioButton();
	JRadioButton enterOption2 = new JRadioButton();
	// var printed display ooptins
	JRadioButton vdOption1 = new JRadioButton("Unformatted");
	JRadioButton vdOption2 = new JRadioButton("Format as Added value");
	JCheckBox vdOption3 = new JCheckBox("Highlight Value");
	JCheckBox vdOption4 = new JCheckBox("Hide Variable Warnings");
	JPanel jPanel1 = new JPanel();
	Button backupToButton = new Button();
	TextField restoreLocation = new TextField();
	TextField backupLocation = new TextField();
	Checkbox backupWorksheet = new Checkbox();
	Checkbox confirmBackup = new Checkbox();
	Checkbox backupProject = new Checkbox();
	Checkbox copyBackup = new Checkbox();
	Label label1 = new Label();
	/**
	 * Holds the timed backup interval in minutes. Accept refuses values under 15.
	 */
	TextField backupInterval = new TextField();
	TextField backupNumber = new TextField();
	Label label2 = new Label();
	Button restoreFromButton = new Button();

	/**
	 * proj may be null, in which case the dialog keeps the location set in initComponents. Because
	 * the dialog is modal, setVisible(true) at the end does not return until the dialog is hidden
	 * or disposed, so the constructor returns only after the user closes it.
	 */
	public PreferencesDialog(SystemPreferences sp, Project_2 proj) {
		this.prefs = sp;
		try {
			this.setModal(true);
			this.setResizable(false);
			dlg = this;
			// initComponents must run before SetValues, since SetValues writes into the controls
			// it configures.
			this.initComponents();
			this.setSize(550,590);
			this.SetValues();
			// layout components
			doLayout();
			if (proj != null) {
				// Centres or places the dialog relative to the project's frame; without a project
				// this step is skipped.
				Utilities.PositionInFrame(proj.frame, this);
			}
			// Escape Key handling
			Utilities.AddEscapeAcceleratorKey(this);
			this.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stored preference values into the controls. The toggle handlers flip prefs fields
	 * instead of reading their checkbox, so checkbox and field stay in step only because this
	 * method first makes each checkbox match its field.
	 */
	public void SetValues() {
		backupLocation.setText(prefs.backupFolder);
		restoreLocation.setText(prefs.restoreFolder);
		backupProject.setState(prefs.projectBackupFlag);
		confirmBackup.setState(prefs.confirmProjectBackupFlag);
		backupWorksheet.setState(prefs.wsBackupFlag);
		// Numbers are shown as plain decimal text, and the text listeners parse them back with
		// Convert.StringToInt.
		backupInterval.setText(Integer.toString(prefs.timedBackUpInterval));
		backupNumber.setText(Integer.toString(prefs.timedBackUpNumber));
		inactivityTF.setText(Integer.toString(prefs.inactivityInterval));
		copyBackup.setState(prefs.compressProjectBackup);
		// Only 0 selects the first ENTER option; any other value, such as 1 or 2, selects the
		// second.
		switch (prefs.enterKeyAction) {
		case 0:
			enterOption1.setSelected(true);
			enterOption2.setSelected(false);
			break;
		default:
			enterOption1.setSelected(false);
			enterOption2.setSelected(true);
			break;
		}
		showDimensionsOption.setState(prefs.showDimensionsCompressed);
		costPriority.setState(prefs.prioritiseCost);
		// jobListSortFlag false means ascending and true means descending. The sort handlers write
		// the same mapping back.
		if (!prefs.jobListSortFlag) {
			sortAscending.setSelected(true);
			sortDescending.setSelected(false);
		}
		else {
			sortAscending.setSelected(false);
			sortDescending.setSelected(true);
		}
		// advancedUserFlag false shows User Level 1, and true shows User Level 2.
		if (!prefs.advancedUserFlag) {
			userLevel1.setSelected(true);
			userLevel2.setSelected(false);
		}
		else {
			userLevel1.setSelected(false);
			userLevel2.setSelected(true);
		}
		templateName.setText(prefs.defaultTemplate);
		// The checkbox is worded as a "do NOT confirm" option, so a checked box means
		// doNotConfirmAddingNewRC is true.
		confirmAddRC.setState(prefs.doNotConfirmAddingNewRC);
		ignoreRerate.setState(prefs.ignoreRerateBeforePrinting);
		ignoreUnresourcedItems.setState(prefs.ignoreUnresourcedItems);
		// The checkbox shows the stored value, but clicks change backgroundRecalculationsChanged
		// rather than this field.
		enableBackgroundRecalculations.setState(prefs.enableBackgroundRecalculations);
		springLoadedRCList.setState(prefs.isRCListSpringLoaded);
	}

	/**
	 * Sets the size, position, font and text of each control by hand, since the content pane and
	 * every panel use a null layout. It then adds the controls to their panels and registers the
	 * listeners. Positions of controls inside jPanel1, jPanel2, jPanel4 and variablesDisplayPanel
	 * are relative to those panels, not the dialog.
	 */
	public void initComponents() throws Exception {
		
		jLabel1.setOpaque(true);
		jLabel1.setSize(new Dimension(110, 20));
		jLabel1.setLocation(new Point(20, 10));
		jLabel1.setVisible(true);
		jLabel1.setText("Backup Preferences");
		jLabel1.setForeground(Color.black);
		jLabel1.setBackground(null);
		jLabel1.setFont(new Font("Arial Narrow", Font.PLAIN, 12));
		jLabel2.setOpaque(true);
		jLabel2.setSize(new Dimension(130, 20));
		jLabel2.setLocation(new Point(20, 192));
		jLabel2.setVisible(true);
		jLabel2.setText("ENTER Key Movements");
		jLabel2.setForeground(Color.black);
		jLabel2.setBackground(null);
		jLabel2.setFont(new Font("Arial Narrow", Font.PLAIN, 12));
		jLabel3.setOpaque(true);
		jLabel3.setSize(new Dimension(130, 20));
		jLabel3.setLocation(new Point(20, 272));
		jLabel3.setVisible(true);
		jLabel3.setText("Other Settings");
		jLabel3.setForeground(Color.black);
		jLabel3.setBackground(null);
		jLabel3.setFont(new Font("Arial Narrow", Font.PLAIN, 12));
		acceptButton.setVisible(true);
		acceptButton.setLabel("Accept");
		acceptButton.setLocation(new Point(420, 530));
		acceptButton.setSize(new Dimension(100, 30));
		cancelButton.setVisible(true);
		cancelButton.setLabel("Cancel");
		cancelButton.setLocation(new Point(20, 530));
		cancelButton.setSize(new Dimension(100, 30));
		jPanel4.setSize(new Dimension(520, 238));
		// An etched border with a white highlight and grey shadow frames each section panel.
		jPanel4.setBorder(new BorderUIResource.EtchedBorderUIResource(1,Color.white,new Color(178,178,178)));
		jPanel4.setLocation(new Point(10, 282));
		jPanel4.setVisible(true);
		jPanel4.setLayout(null);
		jPanel4.setBackground(null);
		sortAscending.setVisible(true);
		sortAscending.setSize(new Dimension(200, 20));
		sortAscending.setOpaque(false);
		sortAscending.setFont(new Font(Global.systemFontName, Font.PLAIN, 12));
		sortAscending.setText("Into Ascending order");
		sortAscending.setLocation(new Point(60, 60));
		sortDescending.setVisible(true);
		sortDescending.setSize(new Dimension(200, 20));
		sortDescending.setOpaque(false);
		sortDescending.setFont(new Font("Arial", Font.PLAIN, 12));
		sortDescending.setText("Into Descending order");
		sortDescending.setLocation(new Point(60, 80));
		jLabel4.setSize(new Dimension(120, 20));
		jLabel4.setLocation(new Point(10, 40));
		jLabel4.setVisible(true);
		jLabel4.setText("Sort JOBLIST:");
		jLabel4.setFont(new Font("Arial", Font.PLAIN, 12));
		userLevel1.setVisible(true);
		userLevel1.setSize(new Dimension(150, 20));
		userLevel1.setOpaque(false);
		userLevel1.setFont(new Font("Arial", Font.PLAIN, 12));
		userLevel1.setText("UserLevel 1");
		userLevel1.setLocation(new Point(340, 60));
		userLevel2.setVisible(true);
		userLevel2.setSize(new Dimension(180, 20));
		userLevel2.setOpaque(false);
		userLevel2.setFont(new Font("Arial", Font.PLAIN, 12));
		userLevel2.setText("User Level 2");
		userLevel2.setLocation(new Point(340, 80));
		jLabel6.setSize(new Dimension(150, 20));
		jLabel6.setLocation(new Point(220, 140));
		jLabel6.setVisible(true);
		jLabel6.setText("Default TEMPLATE name");
		jLabel6.setFont(new Font("Arial", Font.PLAIN, 12));
		confirmAddRC.setFont(new Font("Arial", Font.PLAIN,12));
		confirmAddRC.setVisible(true);
		confirmAddRC.setLabel("Do NOT Confirm Adding New RC's");
		confirmAddRC.setLocation(new Point(10,10));
		confirmAddRC.setSize(new Dimension(230,20));
		ignoreRerate.setFont(new Font("Arial", Font.PLAIN,12));
		ignoreRerate.setVisible(true);
		ignoreRerate.setLabel("Ignore Rerating Project before Printing");
		ignoreRerate.setLocation(new Point(10,170));
		ignoreRerate.setSize(new Dimension(250,20));
		ignoreUnresourcedItems.setFont(new Font("Arial", Font.PLAIN,12));
		ignoreUnresourcedItems.setVisible(true);
		ignoreUnresourcedItems.setLabel("Ignore 'Unresourced Item' Errors");
		ignoreUnresourcedItems.setLocation(new Point(300,170));
		ignoreUnresourcedItems.setSize(new Dimension(250,20));
		enableBackgroundRecalculations.setFont(new Font("Arial", Font.PLAIN,12));
		enableBackgroundRecalculations.setVisible(true);
		enableBackgroundRecalculations.setLabel("Enable Background Recalculations");
		enableBackgroundRecalculations.setLocation(new Point(300,190));
		enableBackgroundRecalculations.setSize(new Dimension(250,20));
		springLoadedRCList.setFont(new Font("Arial", Font.PLAIN,12));
		springLoadedRCList.setVisible(true);
		springLoadedRCList.setLabel("Spring Load RCList Panel");
		springLoadedRCList.setLocation(new Point(10,190));
		springLoadedRCList.setSize(new Dimension(250,20));
		debugSetting.setFont(new Font("Arial", Font.PLAIN, 12));
		debugSetting.setVisible(true);
		debugSetting.setLocation(new Point(10, 215));
		debugSetting.setSize(new Dimension(250, 20));
		debugSetting.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent me) {
				// Writes Constants.debugMode and Global.preferences.debugMode from the box's new
				// state rather than prefs, so the change takes effect at once instead of waiting
				// for Accept.
				Constants.debugMode = Global.preferences.debugMode = debugSetting.isSelected();
				if (Constants.debugMode)
					Global.SendHit("Debug Mode ON");
				else
					Global.SendHit("Debug Mode OFF");
				// The memory monitor window is shown while debug mode is on and hidden when it is
				// off.
				Constants.memoryMonitor.setVisible(Constants.debugMode);
			}
		});
		showDimensionsOption.setFont(new Font("Arial", Font.PLAIN, 12));
		showDimensionsOption.setVisible(true);
		showDimensionsOption
				.setLabel("Show Uncompressed Workup Dimensions");
		showDimensionsOption.setLocation(new Point(250, 10));
		showDimensionsOption.setSize(new Dimension(260, 15));
		inactivityTF.setFont(new Font("Arial", Font.PLAIN, 12));
		inactivityTF.setVisible(true);
		inactivityTF.setLocation(new Point(250, 30));
		inactivityTF.setSize(new Dimension(40, 15));
		inactivityLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		inactivityLabel.setVisible(true);
		inactivityLabel.setLocation(new Point(295, 30));
		inactivityLabel.setSize(new Dimension(150, 15));
		costPriority.setFont(new Font("Arial", Font.PLAIN, 12));
		// Hidden, yet still added to jPanel4, loaded by SetValues and wired to
		// costPriorityMouseClicked.
		costPriority.setVisible(false);
		costPriority.setLabel("Prioritise COST over RATE");
		costPriority.setLocation(new Point(270, 35));
		costPriority.setSize(new Dimension(230, 20));
		// Each font button displays its text in the font it controls, and its handler refreshes
		// the button after a choice.
		rcListFontButton.setFont(Global.rcListFont);
		rcListFontButton.setVisible(true);
		rcListFontButton.setText("Set Resource List Font");
		rcListFontButton.setLocation(new Point(270, 110));
		rcListFontButton.setSize(new Dimension(230, 20));
		systemFontButton.setFont(Constants.systemFont);
		systemFontButton.setVisible(true);
		systemFontButton.setText("Set System Font");
		systemFontButton.setLocation(new Point(10, 110));
		systemFontButton.setSize(new Dimension(230, 20));
		templateName.setLocation(new Point(10, 140));
		templateName.setVisible(true);
		templateName.setSize(new Dimension(200, 20));
		jPanel2.setSize(new Dimension(250, 60));
		jPanel2.setBorder(new BorderUIResource.EtchedBorderUIResource(1,Color.white,new Color(178,178,178)));
		jPanel2.setLocation(new Point(10, 202));
		jPanel2.setVisible(true);
		jPanel2.setLayout(null);
		jPanel2.setBackground(null);
		variablesDisplayPanel.setSize(new Dimension(260, 100));
		variablesDisplayPanel.setBorder(BorderFactory.createTitledBorder("Variables Display"));
		variablesDisplayPanel.setLocation(new Point(270, 185));
		variablesDisplayPanel.setVisible(true);
		// The titled border stays, but the FlowLayout passed to the constructor is replaced with
		// null so the four options keep their fixed positions.
		variablesDisplayPanel.setLayout(null);
		variablesDisplayPanel.setBackground(null);
		enterOption1.setVisible(true);
		enterOption1.setSize(new Dimension(250, 20));
		enterOption1.setOpaque(false);
		enterOption1.setFont(Constants.dialogFont);
		enterOption1.setText("Move to first column on next row");
		enterOption1.setLocation(new Point(10, 10));
		enterOption2.setVisible(true);
		enterOption2.setSize(new Dimension(250, 20));
		enterOption2.setOpaque(false);
		enterOption2.setFont(Constants.dialogFont);
		enterOption2.setText("Move to same column on next row");
		enterOption2.setLocation(new Point(10, 30));
		// var print display options
		vdOption1.setVisible(true);
		vdOption1.setSize(250,20);
		vdOption1.setFont(Constants.dialogFont);
		vdOption1.setLocation(10, 15);
		// Only the off and add modes select a button, so any other stored mode leaves both
		// unselected.
		vdOption1.setSelected(prefs.variableDisplayMode == Constants.variableDisplayMode_off);
		vdOption2.setVisible(true);
		vdOption2.setSize(250,20);
		vdOption2.setFont(Constants.dialogFont);
		vdOption2.setLocation(10, 35);
		vdOption2.setSelected(prefs.variableDisplayMode == Constants.variableDisplayMode_add);
		vdOption3.setVisible(true);
		vdOption3.setSize(250,20);
		vdOption3.setFont(Constants.dialogFont);
		vdOption3.setLocation(10, 55);
		// Both variable checkboxes are loaded here rather than in SetValues. Their handlers then
		// flip the prefs fields on each click.
		vdOption3.setSelected(prefs.variableDisplayHighlighted);
		vdOption4.setVisible(true);
		vdOption4.setSize(250,20);
		vdOption4.setFont(Constants.dialogFont);
		vdOption4.setLocation(10, 75);
		vdOption4.setSelected(prefs.hideVariableWarnings);
		jPanel1.setOpaque(false);
		jPanel1.setSize(new Dimension(520, 162));
		jPanel1.setEnabled(false);
		jPanel1.setBorder(new BorderUIResource.EtchedBorderUIResource(1,Color.white,new Color(178,178,178)));
		jPanel1.setLocation(new Point(10, 20));
		jPanel1.setVisible(true);
		jPanel1.setLayout(null);
		jPanel1.setBackground(null);
		backupToButton.setVisible(true);
		backupToButton.setLabel("Backup To");
		backupToButton.setLocation(new Point(10, 10));
		backupToButton.setSize(new Dimension(100, 30));
		restoreLocation.setLocation(new Point(120, 50));
		restoreLocation.setVisible(true);
		restoreLocation.setSize(new Dimension(390, 30));
		// Both folder fields are read-only and change only through the Backup To and Restore From
		// choosers.
		restoreLocation.setEditable(false);
		backupLocation.setLocation(new Point(120, 10));
		backupLocation.setVisible(true);
		backupLocation.setSize(new Dimension(390, 30));
		backupLocation.setEditable(false);
		backupWorksheet.setVisible(true);
		backupWorksheet.setLabel("Backup Worksheets on Close");
		backupWorksheet.setLocation(new Point(230, 90));
		backupWorksheet.setSize(new Dimension(220, 16));
		confirmBackup.setVisible(true);
		confirmBackup.setLabel("Confirm Project Backup first");
		confirmBackup.setLocation(new Point(10, 110));
		confirmBackup.setSize(new Dimension(210, 20));
		backupProject.setVisible(true);
		backupProject.setLabel("Backup Projects on Close");
		backupProject.setLocation(new Point(10, 90));
		backupProject.setSize(new Dimension(190, 20));
		copyBackup.setVisible(true);
		copyBackup.setLabel("'Copy' Project Backup");
		copyBackup.setLocation(new Point(10, 130));
		copyBackup.setSize(new Dimension(190, 30));
		label1.setVisible(true);
		label1.setLocation(new Point(230, 110));
		label1.setText("Do TIMED backup of worksheets every");
		label1.setSize(new Dimension(230, 20));
		backupInterval.setLocation(new Point(240,130));
		backupInterval.setVisible(true);
		backupInterval.setSize(new Dimension(30,20));
		label2.setVisible(true);
		label2.setLocation(new Point(275, 130));
		label2.setText("minutes, keeping the last");
		label2.setSize(new Dimension(150, 20));
		backupNumber.setLocation(new Point(430,130));
		backupNumber.setVisible(true);
		backupNumber.setSize(new Dimension(30,20));
		restoreFromButton.setVisible(true);
		restoreFromButton.setLabel("Restore From");
		restoreFromButton.setLocation(new Point(10, 50));
		restoreFromButton.setSize(new Dimension(100, 30));
		setLocation(new Point(281, 80));
		// A null content-pane layout makes the setLocation and setSize calls above final, so no
		// layout manager moves the controls.
		getContentPane().setLayout(null);
		setTitle("Preferences Dialog");
		jPanel4.add(sortAscending);
		jPanel4.add(sortDescending);
		jPanel4.add(jLabel4);
		jPanel4.add(userLevel1);
		jPanel4.add(userLevel2);
		jPanel4.add(jLabel6);
		jPanel4.add(confirmAddRC);
		jPanel4.add(ignoreRerate);
		jPanel4.add(ignoreUnresourcedItems);
		jPanel4.add(enableBackgroundRecalculations);
		jPanel4.add(springLoadedRCList);
		jPanel4.add(debugSetting);
		jPanel4.add(showDimensionsOption);
		jPanel4.add(inactivityTF);
		jPanel4.add(inactivityLabel);
		jPanel4.add(costPriority);
		jPanel4.add(rcListFontButton);
		jPanel4.add(systemFontButton);
		jPanel4.add(templateName);
		jPanel2.add(enterOption1);
		jPanel2.add(enterOption2);
		variablesDisplayPanel.add(vdOption1);
		variablesDisplayPanel.add(vdOption2);
		variablesDisplayPanel.add(vdOption3);
		variablesDisplayPanel.add(vdOption4);
		jPanel1.add(backupToButton);
		jPanel1.add(restoreLocation);
		jPanel1.add(backupLocation);
		jPanel1.add(backupWorksheet);
		jPanel1.add(confirmBackup);
		jPanel1.add(backupProject);
		jPanel1.add(copyBackup);
		jPanel1.add(label1);
		jPanel1.add(backupInterval);
		jPanel1.add(backupNumber);
		jPanel1.add(label2);
		jPanel1.add(restoreFromButton);
		getContentPane().add(jLabel1);
		getContentPane().add(jLabel2);
		getContentPane().add(jLabel3);
		getContentPane().add(acceptButton);
		getContentPane().add(cancelButton);
		getContentPane().add(jPanel4);
		getContentPane().add(jPanel2);
		getContentPane().add(variablesDisplayPanel);
		getContentPane().add(jPanel1);

		setSize(550, 590);
		// Add listeners
		acceptButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				acceptButtonMouseClicked(e);
			}
		});
		cancelButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				cancelButtonMouseClicked(e);
			}
		});
		sortAscending.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				sortAscendingMouseClicked(e);
			}
		});
		sortDescending.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				sortDescendingMouseClicked(e);
			}
		});
		userLevel1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				userLevel1MouseClicked(e);
			}
		});
		userLevel2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				userLevel2MouseClicked(e);
			}
		});
		confirmAddRC.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				confirmAddRCMouseClicked(e);
			}
		});
		ignoreRerate.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				ignoreRerateMouseClicked(e);
			}
		});
		ignoreUnresourcedItems.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				ignoreUnresourcedItemsClicked(e);
			}
		});
		enableBackgroundRecalculations.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				enableBackgroundRecalculationsClicked(e);
			}
		});
		springLoadedRCList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				sprintLoadedRCListMouseClicked(e);
			}
		});
		showDimensionsOption.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showDimensionsOptionMouseClicked(e);
			}
		});
		inactivityTF.addKeyListener(new KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent e) {
				inactivityTFKeyReleased(e);
			}
		});
		costPriority.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				costPriorityMouseClicked(e);
			}
		});
		rcListFontButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				rcListFontButtonMouseClicked(e);
			}
		});
		systemFontButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				systemFontButtonMouseClicked(e);
			}
		});
		templateName.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// Clicking the template field opens a chooser rooted at the Templates folder under
				// Global.projectsFolder instead of accepting typed text. A cancelled chooser
				// returns null and leaves the default untouched.
				String newname = FileChooser.ChooseFolder(dlg,
						Global.projectsFolder + "/Templates");
				if (newname == null)
					return;
				// Keeps only the file name part. If that file exists in the Templates folder, the
				// last four characters are dropped before storing, so a chosen "Plan.abc" is
				// stored as "Plan".
				newname = FileUtilities_2.GetPathFilename(newname);
				if (FileUtilities_2.FileExists(Global.projectsFolder + "/Templates/"
						+ newname))
					prefs.defaultTemplate = newname.substring(0,
							newname.length() - 4);
				// Runs whether or not the file was found, so an unmatched choice just redisplays
				// the previous default.
				templateName.setText(prefs.defaultTemplate);
			}
		});
		enterOption1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				enterOption1MouseClicked(e);
			}
		});
		enterOption2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				enterOption2MouseClicked(e);
			}
		});
		vdOption1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// The two display modes are kept exclusive by hand here because they share no
				// ButtonGroup. Each click also writes the matching mode constant into prefs.
				PreferencesDialog.this.vdOption1.setSelected(true);
				PreferencesDialog.this.vdOption2.setSelected(false);
				prefs.variableDisplayMode = Constants.variableDisplayMode_off;
			}
		});
		vdOption2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				PreferencesDialog.this.vdOption2.setSelected(true);
				PreferencesDialog.this.vdOption1.setSelected(false);
				prefs.variableDisplayMode = Constants.variableDisplayMode_add;
			}
		});
		vdOption3.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// Flips the stored flag on each click. This matches the box only because its
				// initial state was set from the same field during initComponents.
				prefs.variableDisplayHighlighted
				= !prefs.variableDisplayHighlighted;
			}
		});
		vdOption4.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				prefs.hideVariableWarnings
				= !prefs.hideVariableWarnings;
			}
		});
		backupToButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				backupToButtonMouseClicked(e);
			}
		});
		backupWorksheet.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				backupWorksheetMouseClicked(e);
			}
		});
		confirmBackup.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				confirmBackupMouseClicked(e);
			}
		});
		backupProject.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				backupProjectMouseClicked(e);
			}
		});
		copyBackup.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				copyBackupMouseClicked(e);
			}
		});
		backupInterval.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) {
				backupIntervalTextValueChanged(e);
			}
		});
		backupNumber.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) {
				backupNumberTextValueChanged(e);
			}
		});
		restoreFromButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				restoreFromButtonMouseClicked(e);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing with the window frame only hides and disposes the dialog. Nothing is
				// saved or reloaded, so edits already written into prefs stay in memory.
				thisWindowClosing(e);
			}
		});
	}

	/**
	 * Guards addNotify so the inset shift runs once, even if the native peer is created again on a
	 * later show.
	 */
	private boolean mShown = false;

	@Override
	public void addNotify() {
		super.addNotify();
		if (mShown)
			return;
		// shift components down by the top inset
		Insets insets = this.getInsets();
		Component[] components = this.getComponents();
		for (int i=0;i<components.length; i++) {
			Point location = components[i].getLocation();
			location.move(location.x, location.y+ insets.top);
			components[i].setLocation(location);
		}
		mShown = true;
	}

	void thisWindowClosing(WindowEvent e) {
		this.setVisible(false);
		this.dispose();
	}

	public void backupToButtonMouseClicked(MouseEvent e) {
		// Parented to Global.mainWindow with an empty start path. A cancelled chooser returns null
		// and changes nothing.
		String s = FileChooser.ChooseFolder(Global.mainWindow, "");
		if (s != null) {
			prefs.backupFolder = s;
			backupLocation.setText(s);
		}
	}

	public void restoreFromButtonMouseClicked(MouseEvent e) {
		String s = FileChooser.ChooseFolder(Global.mainWindow, "");
		if (s != null) {
			prefs.restoreFolder = s;
			restoreLocation.setText(s);
		}
	}

	public void backupProjectMouseClicked(MouseEvent e) {
		// Like the other checkbox handlers, this flips the field rather than reading the checkbox.
		// It stays correct only while each click toggles both exactly once.
		prefs.projectBackupFlag = !prefs.projectBackupFlag;
	}

	public void backupWorksheetMouseClicked(MouseEvent e) {
		prefs.wsBackupFlag = !prefs.wsBackupFlag;
	}

	public void confirmBackupMouseClicked(MouseEvent e) {
		prefs.confirmProjectBackupFlag = !prefs.confirmProjectBackupFlag;
	}

	public void backupIntervalTextValueChanged(TextEvent e) {
		// Runs on every text change, so typing "30" stores 3 and then 30. The 15-minute minimum is
		// checked only in Accept.
		prefs.timedBackUpInterval = Convert.StringToInt(backupInterval
				.getText());
	}

	public void backupNumberTextValueChanged(TextEvent e) {
		// Updated on every edit, like the interval. No range check is made here or in Accept.
		prefs.timedBackUpNumber = Convert.StringToInt(backupNumber.getText());
	}

	public void copyBackupMouseClicked(MouseEvent e) {
		prefs.compressProjectBackup = !prefs.compressProjectBackup;
	}

	public void enterOption1MouseClicked(MouseEvent e) {
		enterOption2.setSelected(false);
		// Value 0 is the one SetValues maps back to the first option. The second option stores 1,
		// which any non-zero value would also select.
		prefs.enterKeyAction = 0;
	}

	public void enterOption2MouseClicked(MouseEvent e) {
		enterOption1.setSelected(false);
		prefs.enterKeyAction = 1;
	}

	public void confirmAddRCMouseClicked(MouseEvent e) {
		prefs.doNotConfirmAddingNewRC = !prefs.doNotConfirmAddingNewRC;
	}

	public void ignoreRerateMouseClicked(MouseEvent e) {
		prefs.ignoreRerateBeforePrinting = !prefs.ignoreRerateBeforePrinting;
	}

	public void ignoreUnresourcedItemsClicked(MouseEvent e) {
		prefs.ignoreUnresourcedItems = !prefs.ignoreUnresourcedItems;
	}

	/**
	 * Only records whether the option now differs from the stored one; acceptButtonMouseClicked
	 * applies the change and inverts prefs.enableBackgroundRecalculations.
	 */
	public void enableBackgroundRecalculationsClicked(MouseEvent e) {
		// Two clicks return the flag to false, so Accept then leaves the projects and the stored
		// setting unchanged.
		backgroundRecalculationsChanged = !backgroundRecalculationsChanged;
	}

	public void sprintLoadedRCListMouseClicked(MouseEvent e) {
		prefs.isRCListSpringLoaded = !prefs.isRCListSpringLoaded;
	}

	public void showDimensionsOptionMouseClicked(MouseEvent e) {
		prefs.showDimensionsCompressed = !prefs.showDimensionsCompressed;
	}

	public void inactivityTFKeyReleased(java.awt.event.KeyEvent evt) {
		// Updated on each key release. The running inactivity listener receives the new delay only
		// when Accept is pressed.
		prefs.inactivityInterval = Convert
				.StringToInt(inactivityTF.getText());
	}

	public void costPriorityMouseClicked(MouseEvent e) {
		prefs.prioritiseCost = !prefs.prioritiseCost;
	}

	public void rcListFontButtonMouseClicked(MouseEvent e) {
		SystemFonts estimatorFonts = EstimatorDefaults.estimatorFonts;
		// Stores the chosen font in both Global.rcListFont and SystemFonts.rcList outside prefs,
		// so it applies immediately rather than on Accept.
		Global.rcListFont = SystemFonts.rcList = GUI_2.ChooseFont(rcListFontButton,Global.rcListFont);
		rcListFontButton.setFont(Global.rcListFont);
	}

	public void systemFontButtonMouseClicked(MouseEvent e) {
		// Applies the new system font at once by re-running the Swing UI update over the main
		// window and every window in Constants.windowList. Each element of that list must be an
		// LWindow, or the cast fails.
		Constants.systemFont = GUI_2.ChooseFont(systemFontButton,Constants.systemFont);
		systemFontButton.setFont(Constants.systemFont);
		SwingUtilities.updateComponentTreeUI(Global.mainWindow);
		Global.mainWindow.repaint();
		Enumeration lw = Constants.windowList.elements();
		while (lw.hasMoreElements()) {
			LWindow wdw = (LWindow) lw.nextElement();
			SwingUtilities.updateComponentTreeUI(wdw);
			wdw.repaint();
		}
	}

	public void sortAscendingMouseClicked(MouseEvent e) {
		// Clears the partner button, since the two sort choices share no ButtonGroup.
		sortDescending.setSelected(false);
		prefs.jobListSortFlag = false;
	}

	public void sortDescendingMouseClicked(MouseEvent e) {
		sortAscending.setSelected(false);
		prefs.jobListSortFlag = true;
	}

	public void userLevel1MouseClicked(MouseEvent e) {
		// Clears the partner level button by hand and stores the basic level as false.
		userLevel2.setSelected(false);
		prefs.advancedUserFlag = false;
	}

	public void userLevel2MouseClicked(MouseEvent e) {
		userLevel1.setSelected(false);
		prefs.advancedUserFlag = true;
	}

	public void acceptButtonMouseClicked(MouseEvent e) {
		// An interval under 15 stops the save and leaves the dialog open; for example, "10" is
		// rejected while "15" passes. No other field is validated here.
		if (Convert.StringToInt(backupInterval.getText()) < 15) {
			LMessage.Inform(this, "Backup Interval must be 15mins or more");
			return;
		}
		// Saves twice: once to the default preferences target and once to a per-user file named
		// from Global.userName plus ".preferences".
		prefs.SavePreferences();
		prefs.SavePreferences(Global.userName
				+ ".preferences");
		EstimatorDefaults.SaveDefaults();
		// Pushes the inactivity interval to the running listener, if one exists.
		if ( Global.inActivityListener != null )
		  Global.inActivityListener.SetDelay(prefs.inactivityInterval);
			
		// tag history of all projects and calculate
		if (backgroundRecalculationsChanged) {
			// prefs.enableBackgroundRecalculations still holds the old value here. An old value of
			// false means recalculation is being turned on, so each non-null project among the
			// first projectList.count slots has its tags cleared, gets TagRCF(true) and is
			// activated. An old value of true clears the tags and deactivates each monitor.
			if ( !prefs.enableBackgroundRecalculations )
				for ( int ct = 0; ct < Estimator.projectList.count; ct++ ) {
					if (Estimator.projectList.project[ct] == null) continue;
					Estimator.projectList.project[ct].recalcMonitor.RemoveAllTags(false);
					Estimator.projectList.project[ct].recalcMonitor.TagRCF(true);
					Estimator.projectList.project[ct].recalcMonitor.Activate(true);
				}
			 else
				 for ( int ct = 0; ct < Estimator.projectList.count; ct++ ) {
					if (Estimator.projectList.project[ct] == null) continue;
					Estimator.projectList.project[ct].recalcMonitor.RemoveAllTags(false);
					Estimator.projectList.project[ct].recalcMonitor.Activate(false);
				}
			// The flag is flipped only after the projects are updated, then saved again because
			// the save above wrote the old value. For example, a stored false plus one click runs
			// the enabling branch, and true is then saved.
			prefs.enableBackgroundRecalculations = !prefs.enableBackgroundRecalculations;
			prefs.SavePreferences();
			prefs.SavePreferences(Global.userName + ".preferences");
			Global.SendHit("BackgroundCalcs modified", true);
			
		}
		// Disposing ends the modal wait, so the constructor that showed the dialog returns after
		// this.
		this.dispose();
	}

	public void cancelButtonMouseClicked(MouseEvent e) {
		this.dispose();
		// Reloading drops the edits the handlers already wrote into prefs. Fonts and debug mode
		// live outside prefs and were applied when chosen.
		prefs.LoadPreferences();
	}

	public void templateNameTextValueChanged(TextEvent e) {
		prefs.defaultTemplate = templateName.getText();
	}

}
