/*
 * Keeps the program's saved settings in four shared static holders and moves them to and from the
 * file java.defaults. LoadDefaults reads the file field by field in a fixed order. If no file
 * exists yet, it first writes one from placeholder fonts and colours. SaveDefaults writes the same
 * fields in the same order, so the two methods must always change together. The printer dialog
 * edits printerDefaults in place as the user types; Accept saves the whole set and Cancel throws
 * the edits away by reloading the file.
 */
package General;

import Common.Constants;
import Common.Convert;
import Common.LColour;
import Common.Utilities;
import Common.ioFile;

import GUI.GUI_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EstimatorDefaults {
	/**
	 * Shared by the whole program; loading overwrites the fields of these objects rather than
	 * replacing the holders themselves.
	 */
	public static SystemPrecisions precisions = new SystemPrecisions();
	public static PrintDefaults printerDefaults = new PrintDefaults();
	public static SystemFonts estimatorFonts = new SystemFonts();
	public static SystemColours estimatorColours = new SystemColours();
	/*
	// default constructor
	*/
	public EstimatorDefaults() {
		LoadDefaults();
	}
	/*
	// show Printer Defaults dialog
	*/
	public static void EditPrinterDefaults() {
		// The panel has no layout manager, so every control is placed from these constants; for
		// example the button row sits at y = 6*30+10 = 190, with Accept at x = 250-(80+10) = 160
		// and Cancel at x = 250-(160+20) = 70.
		final int INSET = 10;
		final int COL1 = 50;
		final int COL2 = COL1+62;
		final int COL2W = 168;
		final int COLBW = 80;
		final int ROW = 30;
		int width, depth, indent;
		width = 250;
		depth = 250;
		indent = 50;
		final JDialog dlg = new JDialog(Global.mainWindow.frame,"Edit Printer Defaults",true);
		dlg.setSize(width,depth);
		dlg.setLocationRelativeTo(Global.mainWindow.frame);
		// The title-bar close button is ignored, so the dialog ends through Accept, Cancel or the
		// key binding added below.
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.setResizable(false);
		JPanel jp = new JPanel(null);
		jp.setBounds(0,0,width,depth);
		// Each field writes its parsed text back into printerDefaults on every key release, so the
		// shared settings change while typing, before Accept is pressed.
		GUI_2.AddTextField(jp,COL1,INSET,60,ROW-INSET,Integer.toString(printerDefaults.leftMargin),10).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				printerDefaults.leftMargin = Convert.StringToInt(((JTextField)e.getSource()).getText());
			}
		});
		GUI_2.AddLabel(jp,COL2,INSET,COL2W,ROW-INSET,"Default Left Margin",10);
		GUI_2.AddTextField(jp,COL1,ROW+INSET,60,ROW-INSET,Integer.toString(printerDefaults.defaultBoxShade),10).addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}
			@SuppressWarnings("unused")
			public void keyReleased(KeyEvent e) {
				printerDefaults.defaultBoxShade = Convert.StringToInt(((JTextField)e.getSource()).getText());
				int x = printerDefaults.defaultBoxShade+1;
			}

			public void keyTyped(KeyEvent e) {
			}
		});
		GUI_2.AddLabel(jp,COL2,ROW+INSET,COL2W,ROW-INSET,"Default Box Shading",10);
		GUI_2.AddTextField(jp,COL1,2*ROW+INSET,60,ROW-INSET,Integer.toString(printerDefaults.textIndent),10).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				printerDefaults.textIndent = Convert.StringToInt(((JTextField)e.getSource()).getText());
			}
		});
		GUI_2.AddLabel(jp,COL2,2*ROW+INSET,COL2W,ROW-INSET,"Text Indent (chars)",10);
		// The font buttons stack 25 pixels apart below the third row, at y = 3*30+2*10 = 110 and
		// 135.
		GUI_2.AddButton(jp,COL1,3*ROW+2*INSET,COL2W,25,"Choose General Font",10).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printerDefaults.generalFont = GUI_2.ChooseFont(dlg, printerDefaults.generalFont);
			}
		});
		GUI_2.AddButton(jp,COL1,3*ROW+2*INSET+25,COL2W,25,"Choose Detailed Font",10).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printerDefaults.detailFont = GUI_2.ChooseFont(dlg, printerDefaults.detailFont);
			}
		});
		GUI_2.AddButton(jp,width-(COLBW+INSET),ROW*6+INSET,COLBW,ROW,"Accept",10).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Accept writes the entire settings file, not only the printer values.
				SaveDefaults();
				dlg.dispose();
			}
		});
		GUI_2.AddButton(jp,width-(2*COLBW+2*INSET),ROW*6+INSET,COLBW,ROW,"Cancel",10).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Because edits were applied live, Cancel undoes them by re-reading the saved
				// file; this also re-runs the window positioning and Reset at the end of
				// LoadDefaults.
				LoadDefaults();
				dlg.dispose();
			}
		});
		Utilities.AddEscapeAcceleratorKey(dlg);
		dlg.getContentPane().add(jp);
		dlg.setAlwaysOnTop(true);
		// The dialog is modal, so this call blocks until Accept or Cancel disposes it.
		dlg.setVisible(true);
	}
	/*
	// load defaults from file
	*/
	public static void LoadDefaults() {
		ioFile file = new ioFile("java.defaults");
		// ensure all objects defined
		if (!file.Exists()) {
			estimatorFonts.general = new Font("parms",Font.PLAIN,9);
			estimatorFonts.ews = new Font("parms",Font.PLAIN,9);
			estimatorFonts.rcf = new Font("parms",Font.PLAIN,9);
			estimatorFonts.qwus = new Font("parms",Font.PLAIN,9);
			estimatorFonts.rwus = new Font("parms",Font.PLAIN,9);
			estimatorFonts.cwus = new Font("parms",Font.PLAIN,9);
			estimatorFonts.alter = new Font("parms",Font.PLAIN,9);
			estimatorFonts.heading = new Font("parms",Font.PLAIN,9);
			estimatorFonts.other = new Font("parms",Font.PLAIN,9);
			estimatorFonts.vetting = new Font("parms",Font.PLAIN,9);
			estimatorColours.general = new LColour();
			estimatorColours.ews = new LColour();
			estimatorColours.rcf = new LColour();
			estimatorColours.qwus = new LColour();
			estimatorColours.rwus = new LColour();
			estimatorColours.cwus = new LColour();
			estimatorColours.range = new LColour();
			estimatorColours.heading = new LColour();
			estimatorColours.wusCell = new LColour();
			estimatorColours.vetting = new LColour();
			SaveDefaults();
		}
		// Tested again rather than using else, so a file just written above is read straight back.
		if (file.Exists()) {
			if (file.OpenReadOnly()) {
				// Fields are read by position; each read must match the corresponding write in
				// SaveDefaults in order and kind, or every later field is misread.
				precisions.qty = Convert.StringToInt(file.get_line());
				precisions.rate = Convert.StringToInt(file.get_line());
				precisions.cost = Convert.StringToInt(file.get_line());
				printerDefaults.generalFont = file.get_font();
				printerDefaults.detailFont = file.get_font();
				printerDefaults.leftMargin = Convert.StringToInt(file.get_line());
				printerDefaults.defaultBoxShade = Convert.StringToInt(file.get_line());
				printerDefaults.textIndent = Convert.StringToInt(file.get_line());
				printerDefaults.topMargin = Convert.StringToInt(file.get_line());
				printerDefaults.includeShading = Convert.StringToBoolean(file.get_line());
				printerDefaults.drawBoxFlag = Convert.StringToBoolean(file.get_line());
				estimatorFonts.general = file.get_font();
				estimatorFonts.ews = file.get_font();
				estimatorFonts.rcf = file.get_font();
				estimatorFonts.qwus = file.get_font();
				estimatorFonts.rwus = file.get_font();
				estimatorFonts.cwus = file.get_font();
				estimatorFonts.alter = file.get_font();
				estimatorFonts.heading = file.get_font();
				estimatorFonts.other = file.get_font();
				estimatorColours.general = file.get_color();
				estimatorColours.ews = file.get_color();
				estimatorColours.rcf = file.get_color();
				estimatorColours.qwus = file.get_color();
				estimatorColours.rwus = file.get_color();
				estimatorColours.cwus = file.get_color();
				estimatorColours.range = file.get_color();
				estimatorColours.heading = file.get_color();
				estimatorColours.wusCell = file.get_color();
				// Whatever wusCell colours were stored, the cell is forced to black on cyan after
				// loading.
				estimatorColours.wusCell.fg = Color.black;
				estimatorColours.wusCell.bg = Color.cyan;
				Global.projectsFolder = file.get_line();
				Global.selectionTableFont = file.get_font();
				// This one font fills both the global list font and the fonts holder; SaveDefaults
				// writes it back from Global.rcListFont.
				Global.rcListFont = estimatorFonts.rcList = file.get_font();
				// The trailing control-panel flag and window position sit in a try, so a failure
				// to read them puts the window at the origin instead of ending the load; in that
				// case the window is not made visible here, and a flag already read stays set.
				try {
					Constants.useControlPanel = file.get_boolean_line();
					Global.mainWindow.xpos = file.get_int();
					Global.mainWindow.ypos = file.get_int();
					Global.mainWindow.setLocation(Global.mainWindow.xpos, Global.mainWindow.ypos);
					Global.mainWindow.setVisible(true);
				}
				catch (Exception e) {
					Global.mainWindow.setLocation(0, 0);
				}
				file.close();
				// On a first run the loaded settings are written straight back to the file.
				if (Global.firstTime) SaveDefaults();
				Global.mainWindow.Reset();
			}
		}
	}
	/*
	// save defaults to file
	*/
	public static void SaveDefaults() {
		ioFile file = new ioFile("java.defaults");
		// If the file cannot be opened for writing, nothing is saved and no error is reported.
		if (file.OpenReadWrite()) {
			file.put_line(precisions.qty);
			file.put_line(precisions.rate);
			file.put_line(precisions.cost);
			file.put_font(printerDefaults.generalFont);
			file.put_font(printerDefaults.detailFont);
			file.put_line(printerDefaults.leftMargin);
			file.put_line(printerDefaults.defaultBoxShade);
			file.put_line(printerDefaults.textIndent);
			file.put_line(printerDefaults.topMargin);
			file.put_line(printerDefaults.includeShading);
			file.put_line(printerDefaults.drawBoxFlag);
			file.put_font(estimatorFonts.general);
			file.put_font(estimatorFonts.ews);
			file.put_font(estimatorFonts.rcf);
			file.put_font(estimatorFonts.qwus);
			file.put_font(estimatorFonts.rwus);
			file.put_font(estimatorFonts.cwus);
			file.put_font(estimatorFonts.alter);
			file.put_font(estimatorFonts.heading);
			file.put_font(estimatorFonts.other);
			file.put_color(estimatorColours.general);
			file.put_color(estimatorColours.ews);
			file.put_color(estimatorColours.rcf);
			file.put_color(estimatorColours.qwus);
			file.put_color(estimatorColours.rwus);
			file.put_color(estimatorColours.cwus);
			file.put_color(estimatorColours.range);
			file.put_color(estimatorColours.heading);
			file.put_color(estimatorColours.wusCell);
			file.put_line(Global.projectsFolder);
			file.put_font(Global.selectionTableFont);
			file.put_font(Global.rcListFont);
			file.put_line(Constants.useControlPanel);
			// The position is taken live from the main window, not from the xpos and ypos fields
			// loaded earlier.
			file.put_field(Global.mainWindow.getX());
			file.put_field(Global.mainWindow.getY());
			file.close();
		}
	}
}
