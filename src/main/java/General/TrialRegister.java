/*
 * Builds a modal, ownerless dialog with the new-account panel at the top, then the account, user
 * and password fields, then Cancel and Register. The constructor blocks in setVisible until the
 * dialog is disposed, so callers read accept and the getters afterwards. Register sends the typed
 * fields to DBaseAccess.Login and closes the dialog only on success. A failed try leaves the
 * dialog open for another attempt.
 */
package General;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import GUI.LPasswordField;
import GUI.LTextField;
import Panels.NewAccountPanel;

/**
 * Registration once the trial is over: the program is registered by logging in to an account on
 * the account server; the new-account form shows what an account needs. accept is set only when
 * the server accepts the log-in.
 */
public class TrialRegister extends JDialog {
	public boolean accept = false;
	LTextField company, user;
	LPasswordField password;

	public TrialRegister(String accountName, double registrationID) {
		super((java.awt.Frame) null, "Register EstimatorVJ", true);
		company = new LTextField("Account Name", 100, accountName, 20, null);
		user = new LTextField("User Name", 100, "", 20, null);
		password = new LPasswordField("Password", 100, "", 20, null);
		JPanel fields = new JPanel(new GridLayout(4, 1));
		// registrationID is shown multiplied by 1e8 with no decimals, so 0.12345678 appears as
		// 12345678.
		fields.add(new JLabel(String.format("Registration %.0f: log in to your account", registrationID * 1e8)));
		fields.add(company);
		fields.add(user);
		fields.add(password);
		JButton register = new JButton("Register"), cancel = new JButton("Cancel");
		register.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The fields are read at click time, and accept is overwritten on each click, so
				// only the last attempt counts.
				accept = DBaseAccess.Login(GetUserName(), GetCompanyName(), password.jtf.getText());
				if (accept) dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Cancel closes with accept still false, since a true result would already have
				// closed the dialog.
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(cancel);
		buttons.add(register);
		add(new NewAccountPanel(), BorderLayout.NORTH);
		add(fields, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public String GetCompanyName() {
		return company.jtf.getText();
	}

	public String GetUserName() {
		return user.jtf.getText();
	}
}
