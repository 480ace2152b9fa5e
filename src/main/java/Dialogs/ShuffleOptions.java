package Dialogs;

import Common.Convert;
import Common.LMessage;

import CustomReports.ReportParameters;

import FileUtilities.FileUtilities_2;

import General.Estimator;
import General.Global;

import Project.Project_2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JComboBox;

import lwst.TableData;

/**
 * Modal dialog that edits one ShuffleProjectSettings for a project. It loads the settings from a
 * per-job file, shows them in the controls, and on Shuffle copies the controls back into
 * shuffleSettings and sets result. The caller reads both once the constructor returns.
 */
public class ShuffleOptions extends javax.swing.JDialog {

	/**
	 * Filled from the saved file or from defaults before the dialog shows. The controls are copied
	 * back into it only by ReadShuffleSettings, so after Cancel it still holds the values loaded
	 * at start.
	 */
	public ShuffleProjectSettings shuffleSettings;
	public String shuffleSettingsFilename;
	public String cgname1 = "", cgname2 = "", cgname3 = "";
	Project_2 thisProject;
	/**
	 * Set to true only by the Shuffle button. Cancel leaves it false.
	 */
	public boolean result = false;

	public ShuffleOptions(Project_2 thisProject) {

		// The dialog is modal, so setVisible(true) at the end of this constructor blocks until the
		// dialog is disposed.
		super(thisProject.frame, true);
		this.thisProject = thisProject;
		initComponents();
		// This must follow initComponents, which sets DISPOSE_ON_CLOSE. Here the window close
		// control is made to do nothing, so only Cancel or Shuffle can end the dialog.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(thisProject.frame);

		// The file name is appended to JOBDR with no separator added, so JOBDR must already end
		// with one for the file to land inside that folder.
		shuffleSettingsFilename = String.format("%sShuffleSettings", thisProject.JOBDR);

		if (!FileUtilities_2.FileExists(shuffleSettingsFilename))
			shuffleSettings = new ShuffleProjectSettings();
		else
			LoadDefaults();
		// A settings file that cannot be read leaves the defaults.
		if (shuffleSettings == null)
			shuffleSettings = new ShuffleProjectSettings();

		// setting up the interface using the default settings (or saved settings)
		switch (shuffleSettings.shuffleMode) {
			// These codes match the sum built in ReadShuffleSettings. doClick fires the mode's
			// action listener, so the panels are shown or hidden for that mode. Any other value
			// selects no mode button.
			case 1:
				rbCopyMode.doClick();
				break;
			case 2:
				rbMoveMode.doClick();
				break;
			case 3:
				rbNewMode.doClick();
				break;
		}

		rbDetailed.setSelected(shuffleSettings.detailed);
		rbExploded.setSelected(shuffleSettings.exploded);
		// For a non-editable JComboBox, a stored name that is not in the list leaves the current
		// selection unchanged.
		cbShuffleCodeColumn.setSelectedItem(shuffleSettings.shuffleCodeColumn);
		// Changing the worksheet selection fires selectedItemChanged, which already refills the
		// lookup column boxes.
		cbShuffleLookUpCodeWorksheetName.setSelectedItem(shuffleSettings.shuffleLookUpCodeWorksheetName);
		// This refill must happen before the next two lines so the stored column names are matched
		// against the chosen worksheet's headings and not the default column list. It also
		// rewrites the worksheet name and lookUpSectionNumber in shuffleSettings from the combo
		// box.
		ResetLookUps(false);
		cbShuffleLookUpCodeDescriptionColumn.setSelectedItem(shuffleSettings.shuffleLookUpCodeDescriptionColumn);
		cbShuffleLookUpCodeColumn.setSelectedItem(shuffleSettings.shuffleLookUpCodeCodeColumn);
		tfFilter1.setText(shuffleSettings.filter1);
		tfFilter2.setText(shuffleSettings.filter2);
		tfFilter3.setText(shuffleSettings.filter3);
		// This runs after ResetLookUps, so both lookup boxes end up enabled whatever the lookup
		// found.
		cbShuffleLookUpCodeColumn.setEnabled(true);
		cbShuffleLookUpCodeDescriptionColumn.setEnabled(true);

		tfTemplateName.setText(shuffleSettings.templateName);

		setVisible(true); // this line must ALWAYS come after reading and dealing with the input parameters

	}

	/**
	 * This constructor never calls initComponents and never stores thisProject, so every control
	 * field stays null. Only shuffleSettings is usable. ReadShuffleSettings, SaveDefaults,
	 * ResetLookUps and InitLookupColumns must not be called on an instance built this way.
	 */
	public ShuffleOptions(Project_2 thisProject, ReportParameters rp) {
		// this constructor extracts Shuffle options from a ReportParameters File in
		// readiness for shuffling the Project

		shuffleSettings = new ShuffleProjectSettings(rp);

	} // Extract Shuffle parameters from a ReportParameterFile

	/**
	 * Replaces shuffleSettings with the Java-serialized object in the settings file. On any
	 * failure, including a file written by an incompatible ShuffleProjectSettings class, the error
	 * is reported and shuffleSettings is left as it was.
	 */
	public void LoadDefaults() {

		try {

			try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(shuffleSettingsFilename))) {
				shuffleSettings = (ShuffleProjectSettings) ois.readObject();
			}

		} catch (Exception ex) {
			LMessage.ExceptionError("Failed to load Defaults", ex);
		}

	}

	/**
	 * Copies every control into shuffleSettings. It needs the controls built by the first
	 * constructor.
	 */
	public void ReadShuffleSettings() {

		// The three mode buttons share buttonGroup1, so at most one term is non-zero. If
		// BooleanToInt gives 1 for a selected button, Move alone gives 0*1 + 1*2 + 0*3 = 2. With
		// no mode selected the sum is 0, which the constructor's switch does not handle.
		shuffleSettings.shuffleMode =
			1 * Convert.BooleanToInt(rbCopyMode.isSelected()) + 2 * Convert.BooleanToInt(rbMoveMode.isSelected())
				+ 3 * Convert.BooleanToInt(rbNewMode.isSelected());
		shuffleSettings.detailed = rbDetailed.isSelected();
		shuffleSettings.exploded = rbExploded.isSelected();

		shuffleSettings.filter1 = tfFilter1.getText();
		shuffleSettings.filter2 = tfFilter2.getText();
		shuffleSettings.filter3 = tfFilter3.getText();

		shuffleSettings.shuffleCodeColumn = (String) cbShuffleCodeColumn.getSelectedItem();
		shuffleSettings.shuffleLookUpCodeWorksheetName = (String) cbShuffleLookUpCodeWorksheetName.getSelectedItem();
		// This is the zero-based position in the worksheet list, or -1 when nothing is selected.
		shuffleSettings.lookUpSectionNumber = cbShuffleLookUpCodeWorksheetName.getSelectedIndex();
		shuffleSettings.shuffleLookUpCodeDescriptionColumn =
			(String) cbShuffleLookUpCodeDescriptionColumn.getSelectedItem();
		shuffleSettings.shuffleLookUpCodeCodeColumn = (String) cbShuffleLookUpCodeColumn.getSelectedItem();

		shuffleSettings.templateName = tfTemplateName.getText();

	}

	/**
	 * Reads the on-screen values first so the file matches what the user sees. shuffleSettings is
	 * updated even if the write then fails. The dialog stays open.
	 */
	public void SaveDefaults() {

		ReadShuffleSettings();

		try {

			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(shuffleSettingsFilename))) {
				oos.writeObject(shuffleSettings);
			}

		} catch (Exception ex) {

			LMessage.ExceptionError("Save Defaults Failed", ex);

		}

	}

	/**
	 * Refills both lookup column boxes with the headings of the worksheet chosen in the worksheet
	 * combo box. warn decides whether a missing worksheet is reported to the user.
	 */
	public void ResetLookUps(boolean warn) {

		TableData td = null;

		shuffleSettings.shuffleLookUpCodeWorksheetName = (String) cbShuffleLookUpCodeWorksheetName.getSelectedItem();
		shuffleSettings.lookUpSectionNumber = cbShuffleLookUpCodeWorksheetName.getSelectedIndex();

		// GetEWS is passed the combo index plus one. The first listed worksheet, index 0, asks for
		// 1, and no selection, index -1, asks for 0. InitLookupColumns passes its index without
		// this offset.
		td = thisProject.GetEWS(shuffleSettings.lookUpSectionNumber + 1);

		// The boxes keep whatever items they had but are disabled so no stale column can be
		// picked.
		if (td == null) {

			if (warn)
				LMessage.Inform("The Lookup Worksheet was not found or empty");

			cbShuffleLookUpCodeColumn.setEnabled(false);
			cbShuffleLookUpCodeDescriptionColumn.setEnabled(false);

		} else {

			// Cleared first so headings from a previously chosen worksheet do not accumulate.
			cbShuffleLookUpCodeColumn.removeAllItems();
			cbShuffleLookUpCodeDescriptionColumn.removeAllItems();

			// Both boxes get the same headings in the same order, one per column up to colnum, so
			// their indexes line up.
			for (int col = 0; col < td.btd.colnum; col++) {

				cbShuffleLookUpCodeColumn.addItem(td.cp.lcolumn[col].heading);
				cbShuffleLookUpCodeDescriptionColumn.addItem(td.cp.lcolumn[col].heading);

			}

			cbShuffleLookUpCodeColumn.setEnabled(true);
			cbShuffleLookUpCodeDescriptionColumn.setEnabled(true);

		}

	}

	/**
	 * Like ResetLookUps, but it looks up the worksheet from the stored lookUpSectionNumber rather
	 * than the combo index. A negative number skips the lookup and takes the not-found branch.
	 */
	public void InitLookupColumns(boolean warn) {

		TableData td = null;
		Vector<String> groupList = new Vector<String>();

		shuffleSettings.shuffleLookUpCodeWorksheetName = (String) cbShuffleLookUpCodeWorksheetName.getSelectedItem();

		if (shuffleSettings.lookUpSectionNumber > -1)
			td = thisProject.GetEWS(shuffleSettings.lookUpSectionNumber);

		if (td == null) {

			if (warn)
				LMessage.Inform("The Lookup Worksheet was not found or empty");

			cbShuffleLookUpCodeColumn.setEnabled(false);
			cbShuffleLookUpCodeDescriptionColumn.setEnabled(false);
		}

		else {

			cbShuffleLookUpCodeColumn.removeAllItems();
			cbShuffleLookUpCodeDescriptionColumn.removeAllItems();

			for (int col = 0; col < td.btd.colnum; col++) {

				cbShuffleLookUpCodeColumn.addItem(td.cp.lcolumn[col].heading);
				cbShuffleLookUpCodeDescriptionColumn.addItem(td.cp.lcolumn[col].heading);

			}

			cbShuffleLookUpCodeColumn.setEnabled(true);
			cbShuffleLookUpCodeDescriptionColumn.setEnabled(true);

		}

	}

	private void initComponents() {

		buttonGroup1 = new javax.swing.ButtonGroup();
		buttonGroup2 = new javax.swing.ButtonGroup();
		jPanel1 = new javax.swing.JPanel();
		rbCopyMode = new javax.swing.JRadioButton();
		rbMoveMode = new javax.swing.JRadioButton();
		rbNewMode = new javax.swing.JRadioButton();
		rbDetailed = new javax.swing.JRadioButton();
		rbExploded = new javax.swing.JRadioButton();
		tfTemplateName = new javax.swing.JTextField();
		useTemplateLabel = new javax.swing.JLabel();
		jbBrowseTemplateName = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jbShuffle = new javax.swing.JButton();
		jbCancel = new javax.swing.JButton();
		jbSaveAsDefault = new javax.swing.JButton();
		codingDetailsPanel = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		// The lookup column boxes also start from this default list until ResetLookUps replaces
		// their items with worksheet headings.
		cbShuffleCodeColumn = new JComboBox<String>(thisProject.DefaultSectionColumnList());
		codingWorksheetPanel = new javax.swing.JPanel();
		// Every change of the selected worksheet, including programmatic ones, silently refills
		// the lookup column boxes.
		cbShuffleLookUpCodeWorksheetName = new JComboBox(thisProject.CreateSectionList()) {

			@Override
			protected void selectedItemChanged() {
				ResetLookUps(false);
			}
		};
		cbShuffleLookUpCodeColumn = new JComboBox<String>(thisProject.DefaultSectionColumnList());
		cbShuffleLookUpCodeDescriptionColumn = new JComboBox<String>(thisProject.DefaultSectionColumnList());
		filterPanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		tfFilter3 = new javax.swing.JTextField();
		tfFilter1 = new javax.swing.JTextField();
		tfFilter2 = new javax.swing.JTextField();

		// The constructor overrides this with DO_NOTHING_ON_CLOSE after initComponents returns.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Shuffle Mode",
			javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
			new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(255, 0, 0))); // NOI18N
		jPanel1.setPreferredSize(new java.awt.Dimension(582, 100));

		buttonGroup1.add(rbCopyMode);
		rbCopyMode.setText("Copy Items");
		rbCopyMode.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbCopyModeActionPerformed(evt);
			}
		});

		buttonGroup1.add(rbMoveMode);
		rbMoveMode.setText("Move Items");
		rbMoveMode.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbMoveModeActionPerformed(evt);
			}
		});

		buttonGroup1.add(rbNewMode);
		rbNewMode.setText("New Project");
		rbNewMode.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbNewModeActionPerformed(evt);
			}
		});

		buttonGroup2.add(rbDetailed);
		rbDetailed.setText("Detailed");

		buttonGroup2.add(rbExploded);
		rbExploded.setText("Exploded");

		// Only New Project mode enables the template controls.
		tfTemplateName.setEnabled(false);

		useTemplateLabel.setText("Use this Template to create the NEW Project");

		jbBrowseTemplateName.setText("Browse");
		jbBrowseTemplateName.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbBrowseTemplateNameActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
			.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
					jPanel1Layout
						.createSequentialGroup()
						.addGroup(
							jPanel1Layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(
									jPanel1Layout.createSequentialGroup().addGap(16, 16, 16).addComponent(tfTemplateName)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jbBrowseTemplateName))
								.addGroup(
									jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(rbCopyMode)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
											jPanel1Layout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
													jPanel1Layout.createSequentialGroup().addComponent(useTemplateLabel)
														.addGap(0, 0, Short.MAX_VALUE))
												.addGroup(
													jPanel1Layout
														.createSequentialGroup()
														.addComponent(rbMoveMode)
														.addPreferredGap(
															javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(rbNewMode)
														.addPreferredGap(
															javax.swing.LayoutStyle.ComponentPlacement.RELATED, 264,
															Short.MAX_VALUE).addComponent(rbDetailed)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(rbExploded))))).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				jPanel1Layout
					.createSequentialGroup()
					.addGroup(
						jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(rbCopyMode).addComponent(rbMoveMode).addComponent(rbNewMode)
							.addComponent(rbDetailed).addComponent(rbExploded))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(useTemplateLabel)
					.addGap(0, 0, 0)
					.addGroup(
						jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(tfTemplateName, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jbBrowseTemplateName)).addGap(0,
						0, 0)));

		getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

		jPanel2.setPreferredSize(new java.awt.Dimension(0, 35));

		jbShuffle.setText("Shuffle");
		jbShuffle.setPreferredSize(new java.awt.Dimension(88, 32));
		jbShuffle.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbShuffleActionPerformed(evt);
			}
		});

		jbCancel.setText("Cancel");
		jbCancel.setPreferredSize(new java.awt.Dimension(86, 32));
		jbCancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbCancelActionPerformed(evt);
			}
		});

		jbSaveAsDefault.setText("Save as Default");
		jbSaveAsDefault.setPreferredSize(new java.awt.Dimension(140, 32));
		jbSaveAsDefault.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbSaveAsDefaultActionPerformed(evt);
			}

		});

		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				jPanel2Layout
					.createSequentialGroup()
					.addContainerGap()
					.addComponent(jbSaveAsDefault, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
						javax.swing.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 461, Short.MAX_VALUE)
					.addComponent(jbCancel, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
						javax.swing.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jbShuffle, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
						javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(
				jPanel2Layout
					.createSequentialGroup()
					.addGroup(
						jPanel2Layout
							.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(jbCancel, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(jbShuffle, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(jbSaveAsDefault, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(0, 3, Short.MAX_VALUE)));

		getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_END);

		codingDetailsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Coding Details",
			javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
			new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(255, 51, 51))); // NOI18N

		jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Select the Column ......."));

		cbShuffleCodeColumn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbShuffleCodeColumnActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 0, Short.MAX_VALUE)
			.addGroup(
				jPanel3Layout
					.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						jPanel3Layout
							.createSequentialGroup()
							.addContainerGap(12, Short.MAX_VALUE)
							.addComponent(cbShuffleCodeColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 745,
								javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap())));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 55, Short.MAX_VALUE)
			.addGroup(
				jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
					javax.swing.GroupLayout.Alignment.TRAILING,
					jPanel3Layout
						.createSequentialGroup()
						.addContainerGap(9, Short.MAX_VALUE)
						.addComponent(cbShuffleCodeColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 36,
							javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(10, Short.MAX_VALUE))));

		codingWorksheetPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("In this Project, select ..........."));

		cbShuffleLookUpCodeWorksheetName.setPreferredSize(new java.awt.Dimension(80, 27));
		cbShuffleLookUpCodeWorksheetName.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

			public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
			}

			public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
				cbShuffleLookUpCodeWorksheetNamePopupMenuWillBecomeInvisible(evt);
			}

			public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
			}
		});

		cbShuffleLookUpCodeWorksheetName.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbShuffleLookUpCodeWorksheetNameActionPerformed(evt);
			}
		});

		cbShuffleLookUpCodeColumn.setEnabled(false);
		cbShuffleLookUpCodeColumn.setPreferredSize(new java.awt.Dimension(40, 27));
		cbShuffleLookUpCodeColumn.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

			public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
			}

			public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
			}

			public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
				cbShuffleLookUpCodeColumnPopupMenuWillBecomeVisible(evt);
			}
		});

		cbShuffleLookUpCodeColumn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbShuffleLookUpCodeColumnActionPerformed(evt);
			}
		});

		cbShuffleLookUpCodeDescriptionColumn.setEnabled(false);
		cbShuffleLookUpCodeDescriptionColumn.setPreferredSize(new java.awt.Dimension(50, 27));

		javax.swing.GroupLayout codingWorksheetPanelLayout = new javax.swing.GroupLayout(codingWorksheetPanel);
		codingWorksheetPanel.setLayout(codingWorksheetPanelLayout);
		codingWorksheetPanelLayout.setHorizontalGroup(codingWorksheetPanelLayout.createParallelGroup(
			javax.swing.GroupLayout.Alignment.LEADING).addGroup(
			codingWorksheetPanelLayout
				.createSequentialGroup()
				.addComponent(cbShuffleLookUpCodeWorksheetName, javax.swing.GroupLayout.PREFERRED_SIZE, 269,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cbShuffleLookUpCodeColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 127,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cbShuffleLookUpCodeDescriptionColumn, 0, 349, Short.MAX_VALUE).addContainerGap()));
		codingWorksheetPanelLayout.setVerticalGroup(codingWorksheetPanelLayout.createParallelGroup(
			javax.swing.GroupLayout.Alignment.LEADING).addGroup(
			codingWorksheetPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(cbShuffleLookUpCodeWorksheetName, javax.swing.GroupLayout.PREFERRED_SIZE, 36,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(cbShuffleLookUpCodeColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 36,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(cbShuffleLookUpCodeDescriptionColumn, javax.swing.GroupLayout.PREFERRED_SIZE, 36,
					javax.swing.GroupLayout.PREFERRED_SIZE)));

		filterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Filters",
			javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
			new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(255, 0, 0))); // NOI18N
		// Unlimited width but a fixed 40-pixel height cap.
		filterPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 40));
		filterPanel.setMinimumSize(new java.awt.Dimension(485, 40));
		filterPanel.setPreferredSize(new java.awt.Dimension(460, 40));
		filterPanel.setLayout(new javax.swing.BoxLayout(filterPanel, javax.swing.BoxLayout.Y_AXIS));

		jLabel1.setText("Use the filters below to remove unwanted characters in the sort codes");
		filterPanel.add(jLabel1);

		tfFilter3.setPreferredSize(new java.awt.Dimension(100, 30));

		tfFilter1.setPreferredSize(new java.awt.Dimension(100, 30));

		tfFilter2.setPreferredSize(new java.awt.Dimension(100, 30));

		javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 763, Short.MAX_VALUE)
			.addGroup(
				jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
					jPanel4Layout
						.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(tfFilter3, javax.swing.GroupLayout.PREFERRED_SIZE, 78,
							javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(tfFilter1, javax.swing.GroupLayout.PREFERRED_SIZE, 78,
							javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(tfFilter2, javax.swing.GroupLayout.PREFERRED_SIZE, 78,
							javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE))));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 37, Short.MAX_VALUE)
			.addGroup(
				jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
					jPanel4Layout
						.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addGroup(
							jPanel4Layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tfFilter3, javax.swing.GroupLayout.PREFERRED_SIZE, 33,
									javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tfFilter1, javax.swing.GroupLayout.PREFERRED_SIZE, 33,
									javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tfFilter2, javax.swing.GroupLayout.PREFERRED_SIZE, 33,
									javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(0, 0, Short.MAX_VALUE))));

		filterPanel.add(jPanel4);

		javax.swing.GroupLayout codingDetailsPanelLayout = new javax.swing.GroupLayout(codingDetailsPanel);
		codingDetailsPanel.setLayout(codingDetailsPanelLayout);
		codingDetailsPanelLayout.setHorizontalGroup(codingDetailsPanelLayout.createParallelGroup(
			javax.swing.GroupLayout.Alignment.LEADING).addGroup(
			codingDetailsPanelLayout
				.createSequentialGroup()
				.addContainerGap()
				.addGroup(
					codingDetailsPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
							Short.MAX_VALUE)
						.addComponent(codingWorksheetPanel, javax.swing.GroupLayout.DEFAULT_SIZE,
							javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(filterPanel,
							javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
		codingDetailsPanelLayout.setVerticalGroup(codingDetailsPanelLayout.createParallelGroup(
			javax.swing.GroupLayout.Alignment.LEADING).addGroup(
			codingDetailsPanelLayout
				.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(codingWorksheetPanel, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(filterPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)
				.addContainerGap()));

		getContentPane().add(codingDetailsPanel, java.awt.BorderLayout.CENTER);

		pack();
	}

	/**
	 * Copy and Move use no template, lookup worksheet or filters, so those are disabled or hidden.
	 * pack() then resizes the dialog to the panels that remain. The code column panel stays
	 * visible in every mode.
	 */
	private void rbCopyModeActionPerformed(java.awt.event.ActionEvent evt) {

		useTemplateLabel.setEnabled(false);
		tfTemplateName.setEnabled(false);
		jbBrowseTemplateName.setEnabled(false);
		codingWorksheetPanel.setVisible(false);
		filterPanel.setVisible(false);
		pack();

	}

	private void rbMoveModeActionPerformed(java.awt.event.ActionEvent evt) {

		useTemplateLabel.setEnabled(false);
		tfTemplateName.setEnabled(false);
		jbBrowseTemplateName.setEnabled(false);
		codingWorksheetPanel.setVisible(false);
		filterPanel.setVisible(false);
		pack();

	}

	/**
	 * Only New Project shows the lookup worksheet and filter panels and enables template
	 * selection.
	 */
	private void rbNewModeActionPerformed(java.awt.event.ActionEvent evt) {

		useTemplateLabel.setEnabled(true);
		tfTemplateName.setEnabled(true);
		jbBrowseTemplateName.setEnabled(true);
		codingWorksheetPanel.setVisible(true);
		filterPanel.setVisible(true);
		pack();

	}

	private void jbBrowseTemplateNameActionPerformed(java.awt.event.ActionEvent evt) {

		// Browsing starts in the Templates folder under the projects folder. An empty result means
		// nothing was chosen, and the current template name is kept.
		String s = Estimator.SelectProject(this, Global.projectsFolder + "/Templates");

		if (!s.isEmpty())
			tfTemplateName.setText(s);

	}

	/**
	 * The settings must be read before dispose, because dispose unblocks the constructor and the
	 * caller then reads shuffleSettings and result. Nothing is written to the settings file here.
	 */
	private void jbShuffleActionPerformed(java.awt.event.ActionEvent evt) {

		ReadShuffleSettings();
		result = true;
		this.dispose();

	}

	/**
	 * result stays false. Edits made in the controls are not copied into shuffleSettings.
	 */
	private void jbCancelActionPerformed(java.awt.event.ActionEvent evt) {

		this.dispose();

	}

	private void jbSaveAsDefaultActionPerformed(java.awt.event.ActionEvent evt) {

		SaveDefaults();

	}

	private void cbShuffleCodeColumnActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbShuffleLookUpCodeWorksheetNamePopupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
	}

	private void cbShuffleLookUpCodeWorksheetNameActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void cbShuffleLookUpCodeColumnPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
	}

	private void cbShuffleLookUpCodeColumnActionPerformed(java.awt.event.ActionEvent evt) {
	}

	// Variables declaration - do not modify
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.ButtonGroup buttonGroup2;
	public javax.swing.JComboBox cbShuffleCodeColumn;
	private javax.swing.JComboBox cbShuffleLookUpCodeColumn;
	public javax.swing.JComboBox cbShuffleLookUpCodeDescriptionColumn;
	public javax.swing.JComboBox cbShuffleLookUpCodeWorksheetName;
	private javax.swing.JPanel codingDetailsPanel;
	private javax.swing.JPanel codingWorksheetPanel;
	private javax.swing.JPanel filterPanel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JButton jbBrowseTemplateName;
	private javax.swing.JButton jbCancel;
	private javax.swing.JButton jbSaveAsDefault;
	private javax.swing.JButton jbShuffle;
	public javax.swing.JRadioButton rbCopyMode;
	public javax.swing.JRadioButton rbDetailed;
	public javax.swing.JRadioButton rbExploded;
	public javax.swing.JRadioButton rbMoveMode;
	public javax.swing.JRadioButton rbNewMode;
	public javax.swing.JTextField tfFilter1;
	public javax.swing.JTextField tfFilter2;
	public javax.swing.JTextField tfFilter3;
	private javax.swing.JTextField tfTemplateName;
	private javax.swing.JLabel useTemplateLabel;
	// End of variables declaration
}
