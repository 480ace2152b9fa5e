// Stand-in for the vendor's update site: an FTP server on loopback, handing on to the served
// Apache FtpServer, that lets anyone read a folder laid out as the program names it
// (public_html/EstimatorVJ/VJUpdate/..., public_html/EstimatorVJ/VJUpdates/Extras/Notification/...).
// Start: java -cp EstimatorVJ.jar standin.UpdateSite [port] [folder]
package standin;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class UpdateSite {
	public static FtpServer Start(int port, File folder) throws Exception {
		folder.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		listener.setServerAddress("127.0.0.1");
		factory.addListener("default", listener.createListener());
		// The program leaves the connection of its reachability check open at each download, so
		// more logins are let in at once than the server's default of 10.
		ConnectionConfigFactory connections = new ConnectionConfigFactory();
		connections.setMaxAnonymousLogins(100);
		connections.setMaxLogins(100);
		factory.setConnectionConfig(connections.createConnectionConfig());
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(folder.getAbsolutePath());
		anonymous.setAuthorities(List.<Authority>of());
		factory.getUserManager().save(anonymous);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2121;
		Start(port, new File(args.length > 1 ? args[1] : "updatesite"));
		System.out.println("Update site stand-in on 127.0.0.1:" + port);
	}
}
