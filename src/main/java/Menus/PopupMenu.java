/*
 * Builds the menu from two parallel arrays: entry ct takes action ct. A text entry beyond the
 * actions array, or with a null action, is added but does nothing. A JMenuItem entry is added as
 * given and its action is ignored.
 */
package Menus;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A popup menu of items, each with its action; an item that is already a menu goes in as it is. */
public class PopupMenu extends JPopupMenu {
	public PopupMenu(Object[] items, ActionListener[] actions) {
		for (int ct = 0; ct < items.length; ct++) {
			if (items[ct] instanceof JMenuItem) {
				add((JMenuItem) items[ct]);
				continue;
			}
			JMenuItem item = add(String.valueOf(items[ct]));
			if (actions != null && ct < actions.length && actions[ct] != null) item.addActionListener(actions[ct]);
		}
	}
}
