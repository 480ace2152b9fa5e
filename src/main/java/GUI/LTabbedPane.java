/*
 * Positions a tab pane by bounds and lets AddTab enlarge it to fit each panel.
 */
package GUI;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabs placed at a fixed position in a panel with no layout. A backslash in a tab's name marks
 * the next letter as its mnemonic; the pane grows to the height of its tallest panel.
 */
public class LTabbedPane extends JTabbedPane {
	public LTabbedPane(Component parent, int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public void AddTab(String name, JPanel panel, int width, int key) {
		int m = name.indexOf('\\');
		addTab(name.replace("\\", ""), panel);
		// "Da\ta" becomes the tab "Data" with mnemonic T. A trailing backslash sets none.
		if (m >= 0 && m + 1 < name.length()) setMnemonicAt(getTabCount() - 1, Character.toUpperCase(name.charAt(m + 1)));
		// 30 pixels are allowed for the tab row. The pane grows but never shrinks.
		int needed = 30 + panel.getHeight();
		if (needed > getHeight()) setSize(getWidth(), needed);
	}

	public void SelectTab(int index) {
		setSelectedIndex(index);
	}
}
