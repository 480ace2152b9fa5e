/*
 * Every Add method goes through Place, which sets bounds, an optional Helvetica size and adds the
 * component, so the containers are expected to have no layout manager. Image buttons scale their
 * files and fall back to text when the file is missing. TitledButton and LImage share iconSize and
 * titleFont, so changing them changes every titled button and image.
 */
package GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;

import lwst.LWindow;

/**
 * Builders for the program's buttons, labels and fields placed at fixed positions, and small
 * helpers for events, fonts and images.
 */
public class GUI_2 {
	/**
	 * Titled buttons take their icon side from this value and their height from it plus 8.
	 */
	public static int iconSize = 24;
	public static Font titleFont = new Font("Helvetica", Font.PLAIN, 9);

	/**
	 * Returning the same type lets the Add methods hand back a JButton, JLabel and so on without a
	 * cast.
	 */
	static <T extends Component> T Place(Container c, T comp, int x, int y, int w, int h, int fontSize) {
		comp.setBounds(x, y, w, h);
		// A size of 0 or less keeps the component's default font.
		if (fontSize > 0) comp.setFont(new Font("Helvetica", Font.PLAIN, fontSize));
		c.add(comp);
		return comp;
	}

	public static JButton AddButton(Container c, int x, int y, int w, int h, String text, int fontSize) {
		return Place(c, new JButton(text), x, y, w, h, fontSize);
	}

	public static JCheckBox AddCheckBox(Container c, int x, int y, int w, int h, String text, int fontSize, boolean selected) {
		return Place(c, new JCheckBox(text, selected), x, y, w, h, fontSize);
	}

	public static JLabel AddLabel(Container c, int x, int y, int w, int h, String text, int fontSize) {
		return Place(c, new JLabel(text), x, y, w, h, fontSize);
	}

	public static JTextField AddTextField(Container c, int x, int y, int w, int h, String text, int fontSize) {
		return Place(c, new JTextField(text), x, y, w, h, fontSize);
	}

	public static JTextPane AddTextPane(Container c, int x, int y, int w, int h, String text, int fontSize) {
		JTextPane p = Place(c, new JTextPane(), x, y, w, h, fontSize);
		// The text is set after placing because JTextPane has no constructor taking text.
		p.setText(text);
		return p;
	}

	/** A button showing the image, or the tip's first word where the image is missing. */
	public static JButton AddIcon(JPanel p, int x, int y, int w, int h, String imageFile, String tip) {
		JButton b = new JButton();
		Icon icon = CreateImageIcon(w, h, imageFile);
		if (icon != null) b.setIcon(icon);
		else b.setText(tip.split(" ")[0]);
		b.setToolTipText(tip);
		// No margin lets the icon fill the button.
		b.setMargin(new java.awt.Insets(0, 0, 0, 0));
		return Place(p, b, x, y, w, h, 0);
	}

	/** A TitledButton in a panel of its own, added to p. */
	public static TitledButton AddTitledButton(JPanel p, int x, int y, String imageFile, String title, String tip, int width, Color background, ActionListener listener) {
		TitledButton tb = new TitledButton(width, iconSize + 8, imageFile, title, tip, 0);
		tb.button.addActionListener(listener);
		tb.setBackground(background);
		// The holder's centred FlowLayout with no gaps keeps the titled button at its preferred
		// size whatever layout p uses. Its matching background hides the holder.
		JPanel holder = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		holder.setBackground(background);
		holder.add(tb);
		p.add(holder);
		return tb;
	}

	public static JButton AddTitledIcon(JPanel p, int x, int y, int width, String imageFile, String title, String tip, int key, Color background, ActionListener listener) {
		// key becomes the button's mnemonic, overriding one marked in the title.
		TitledButton tb = new TitledButton(width, iconSize + 8, imageFile, title, tip, key);
		tb.button.addActionListener(listener);
		tb.setBackground(background);
		p.add(tb);
		return tb.button;
	}

	/** The image scaled to w by h, or null where the file is missing. */
	public static Icon CreateImageIcon(int w, int h, String imageFile) {
		// ImageIcon gives no error for a missing file, so this test lets callers show text
		// instead.
		if (!new File(imageFile).isFile()) return null;
		return new ImageIcon(new ImageIcon(imageFile).getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}

	/** Iconify and close buttons for an undecorated window; close goes through its listeners. */
	public static JPanel WindowControlButton(final LWindow window, int type) {
		JPanel p = new JPanel(new java.awt.GridLayout(1, 2, 2, 0));
		p.setOpaque(false);
		JButton min = new JButton("_"), close = new JButton("x");
		for (JButton b : new JButton[] { min, close }) {
			b.setMargin(new java.awt.Insets(0, 0, 0, 0));
			b.setFont(titleFont);
			p.add(b);
		}
		min.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				window.setState(JFrame.ICONIFIED);
			}
		});
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Sending WINDOW_CLOSING runs the window's listeners and close operation, as its
				// title bar's close would, instead of disposing the window directly.
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		// The size is fixed because the panel is placed by hand.
		p.setSize(34, 14);
		return p;
	}

	public static boolean IsAltDown(ActionEvent ae) {
		// The modifiers are a bit mask, so one test finds Alt whatever else is held.
		return (ae.getModifiers() & ActionEvent.ALT_MASK) != 0;
	}

	public static boolean IsControlDown(ActionEvent ae) {
		return (ae.getModifiers() & ActionEvent.CTRL_MASK) != 0;
	}

	public static boolean IsAltDown(MouseEvent me) {
		return me.isAltDown();
	}

	public static boolean IsControlDown(MouseEvent me) {
		return me.isControlDown();
	}

	public static void SetText(JLabel label, String text) {
		label.setText(text);
	}

	/** Puts the focus on c when the window first opens. */
	public static void SetFirstFocusableComponent(Window w, final JComponent c) {
		w.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent we) {
				// windowOpened fires once, after the window is shown and can take focus.
				c.requestFocusInWindow();
			}
		});
	}

	/** Lets the user pick a font's name, style and size, starting from the given font. */
	public static Font ChooseFont(Component parent, Font font) {
		// A null font starts from the same Helvetica 9 as titleFont.
		if (font == null) font = new Font("Helvetica", Font.PLAIN, 9);
		JComboBox<String> name = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		name.setSelectedItem(font.getFamily());
		JComboBox<String> style = new JComboBox<String>(new String[] { "Plain", "Bold", "Italic", "Bold Italic" });
		// The list's order matches Font's style values (plain 0, bold 1, italic 2, bold italic 3),
		// so the index is the style.
		style.setSelectedIndex(font.getStyle());
		// Sizes run from 4 to 72 in steps of 1.
		JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 72, 1));
		if (JOptionPane.showConfirmDialog(parent, new Object[] { "Font", name, "Style", style, "Size", size }, "Choose Font",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return font;
		return new Font((String) name.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue());
	}

	/** Plays a sound file once, where the machine has sound. */
	public static void SoundFile(String fileName) {
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new File(fileName)));
			// start returns at once and the sound plays on. Failures such as a missing file or no
			// sound device are printed, not thrown.
			clip.start();
		} catch (Exception e) {
			System.err.println("No sound: " + e);
		}
	}
}
