/*
 * Builds a modal dialog around a read-only JTable over the given rows and headings. Show blocks
 * until Select, Cancel or a double-click disposes the dialog, and then result and selectedRow tell
 * the caller what was chosen. The buttons appear in the order extra, Cancel, Select, and Add can
 * insert more at a given index.
 */
package lwst;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * A modal dialog listing rows to choose from: Select (or a double-click) sets result and
 * selectedRow, the row's index in the data; Cancel leaves result false.
 */
public class SelectionTable {
	public JDialog dlg;
	public JTable table;
	public JScrollPane scrollPane;
	public Vector data, dataList, headings;
	public JButton select, cancel;
	public JPanel buttons;
	public boolean result = false;
	public int selectedRow = -1;
	public LTable wsTable;

	public SelectionTable(Vector rows, Vector headings, boolean multiple, boolean sortable, JButton extraButton) {
		// data and dataList start as the same Vector the model is built on.
		data = dataList = rows;
		this.headings = headings;
		// Overriding isCellEditable keeps every cell read-only.
		table = new JTable(new DefaultTableModel(rows, headings) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});
		// With sorting on, view rows can differ from model rows, which is why Select converts the
		// index.
		table.setAutoCreateRowSorter(sortable);
		table.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		scrollPane = new JScrollPane(table);
		// The dialog is modal with no owner frame, so setVisible in Show does not return until the
		// dialog is disposed.
		dlg = new JDialog((java.awt.Frame) null, "Select", true);
		select = new JButton("Select");
		cancel = new JButton("Cancel");
		buttons = new JPanel(new FlowLayout());
		if (extraButton != null) buttons.add(extraButton);
		buttons.add(cancel);
		buttons.add(select);
		select.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int row = table.getSelectedRow();
				// With nothing selected, Select does nothing and the dialog stays open.
				if (row < 0) return;
				// In multiple-selection mode only the lowest selected row is taken, mapped back to
				// its index in the data.
				selectedRow = table.convertRowIndexToModel(row);
				result = true;
				dlg.dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				result = false;
				dlg.dispose();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// A double-click runs Select's own action, so the same rules apply.
				if (me.getClickCount() == 2) select.doClick();
			}
		});
		dlg.add(scrollPane, BorderLayout.CENTER);
		dlg.add(buttons, BorderLayout.SOUTH);
		dlg.setSize(500, 400);
	}

	/** Shows the rows of data again. */
	public void Reset() {
		((DefaultTableModel) table.getModel()).setDataVector(data, headings);
	}

	public void Show() {
		dlg.setVisible(true);
	}

	public void SetColumnWidths(Vector widths) {
		// Widths past the table's column count are ignored. Each width is parsed from its text, so
		// a non-number throws NumberFormatException.
		for (int col = 0; col < widths.size() && col < table.getColumnCount(); col++)
			table.getColumnModel().getColumn(col).setPreferredWidth(Integer.parseInt(widths.get(col).toString()));
	}

	public void SetWSTable(LTable lt) {
		wsTable = lt;
	}

	public void Add(JButton b, int position) {
		// position is the index among the panel's components; for example, 0 puts b before the
		// others.
		buttons.add(b, position);
	}

	public void dispose() {
		dlg.dispose();
	}
}
