/*
 * Builds one non-modal progress dialog that long tasks drive. A caller calls Reset and Show, then
 * updates the two message lines and the bar with Message and SetProgressValue while polling
 * abortFlag, and ends with Hide or Close. Because the dialog is not modal, Show returns at once
 * and the task keeps running.
 */
package Common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The progress window of long tasks: a title, two message lines, a progress bar and an Abort
 * button that sets abortFlag.
 */
public class StatusPanel {
	public boolean abortFlag = false;
	JDialog dlg;
	JLabel line1 = new JLabel(" "), line2 = new JLabel(" ");
	JProgressBar progress = new JProgressBar(0, 100);

	public StatusPanel() {
		// Modality is false because a modal dialog would block the caller inside setVisible until
		// the dialog closed.
		dlg = new JDialog((java.awt.Frame) null, "Status", false);
		// The layout is null, so every child is placed by the fixed bounds below.
		JPanel p = new JPanel(null);
		line1.setBounds(10, 10, 330, 20);
		line2.setBounds(10, 32, 330, 20);
		progress.setBounds(10, 58, 330, 12);
		JButton abort = new JButton("Abort");
		abort.setBounds(135, 78, 80, 22);
		abort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				abortFlag = true;
			}
		});
		p.add(line1);
		p.add(line2);
		p.add(progress);
		p.add(abort);
		dlg.setContentPane(p);
		dlg.setSize(350, 140);
	}

	public void Reset() {
		abortFlag = false;
		line1.setText(" ");
		line2.setText(" ");
		progress.setValue(0);
	}

	public void Show(Component parent, String title) {
		dlg.setTitle(title);
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
	}

	public void Show(Component parent, String title, boolean abortable) {
		Show(parent, title);
	}

	public void Show(String title) {
		Show(null, title);
	}

	public void Hide() {
		dlg.setVisible(false);
	}

	/** Shows a single message until EndNotify. */
	public void Notify(String message) {
		// Reset comes first so that an earlier Abort or old text does not carry over.
		Reset();
		line1.setText(message);
		Show(null, "Status");
	}

	public void EndNotify() {
		Hide();
	}

	public void Message(int line, String message) {
		(line <= 1 ? line1 : line2).setText(message);
	}

	public void SetProgressValue(int value) {
		progress.setValue(value);
	}

	public void Exit() {
		Hide();
	}

	/** Closes the window on the event thread, without waiting: the exit may be running there. */
	public void Close() {
		javax.swing.SwingUtilities.invokeLater(dlg::dispose);
	}
}
