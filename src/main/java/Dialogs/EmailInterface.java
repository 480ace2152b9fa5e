/*
 * Collects an address, subject and message in a dialog, then builds a MIME message and sends it
 * over SMTP. The text is the first part and each file is attached as a further part. The
 * constructor does all of this, and sent tells whether the mail went.
 */
package Dialogs;

import java.awt.Component;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import Common.LMessage;
import General.Global;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * Sends files by e-mail, through the mail server that Global.smtpServer names ("host:port"),
 * once the user has given the address, subject and message.
 */
public class EmailInterface {
	public boolean sent = false;

	public EmailInterface(Object owner, Vector files) {
		Component parent = owner instanceof Component ? (Component) owner : null;
		JTextField to = new JTextField(30), subject = new JTextField("Documents", 30);
		JTextArea text = new JTextArea(5, 30);
		if (JOptionPane.showConfirmDialog(parent, new Object[] { "To", to, "Subject", subject, "Message", text, files.size() + " file(s) attached" },
				"Email Documents", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
		if (Global.smtpServer == null || Global.smtpServer.length() == 0) {
			LMessage.Inform(parent, "No Mail Server has been set");
			return;
		}
		try {
			// A server of "host:2525" gives that port; with no colon the port defaults to 25.
			String[] server = Global.smtpServer.split(":");
			Properties p = new Properties();
			p.put("mail.smtp.host", server[0]);
			p.put("mail.smtp.port", server.length > 1 ? server[1] : "25");
			MimeMessage m = new MimeMessage(Session.getInstance(p));
			// The sender is the user name with non-word characters removed, at hostName or at
			// localhost: a user "a b" becomes "ab@localhost".
			m.setFrom(new InternetAddress(Global.userName.replaceAll("\\W", "") + "@" + (Global.hostName == null ? "localhost" : Global.hostName)));
			// InternetAddress.parse accepts several comma-separated addresses.
			m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.getText()));
			m.setSubject(subject.getText());
			MimeMultipart body = new MimeMultipart();
			MimeBodyPart part = new MimeBodyPart();
			part.setText(text.getText());
			body.addBodyPart(part);
			for (Object f : files) {
				MimeBodyPart attachment = new MimeBodyPart();
				// Each entry's toString is taken as a file path.
				attachment.attachFile(new File(f.toString()));
				body.addBodyPart(attachment);
			}
			m.setContent(body);
			Transport.send(m);
			sent = true;
			LMessage.Inform(parent, "Mail sent");
		} catch (Exception e) {
			// Any failure, including a bad address or an unreadable file, leaves sent false.
			LMessage.Inform(parent, "Mail NOT sent<br>" + e.getMessage());
		}
	}
}
