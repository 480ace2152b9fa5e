// Stand-in for the mail server that Global.smtpServer names: an SMTP server on loopback, handing
// on to the served SubEthaSMTP, that keeps each message it receives as a file in its folder.
// Start: java -cp EstimatorVJ.jar standin.MailServer [port] [folder]
package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.subethamail.smtp.server.SMTPServer;

public class MailServer {
	public static SMTPServer Start(int port, File folder) {
		folder.mkdirs();
		SMTPServer server = SMTPServer.port(port).bindAddress(java.net.InetAddress.getLoopbackAddress())
				.simpleMessageListener(new org.subethamail.smtp.helper.SimpleMessageListener() {
					public boolean accept(String from, String recipient) {
						return true;
					}

					public void deliver(String from, String recipient, java.io.InputStream data) throws java.io.IOException {
						Files.copy(data, new File(folder, System.nanoTime() + ".eml").toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}).build();
		server.start();
		return server;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
		Start(port, new File(args.length > 1 ? args[1] : "mail"));
		System.out.println("Mail server stand-in on 127.0.0.1:" + port);
	}
}
