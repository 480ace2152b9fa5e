/*
 * Fills in the global state in a fixed order: the host details, the program ID, and the servers
 * and proxy from system properties. It then builds the main window, the defaults, the estimator
 * and the log-in. Once Global.hasLoggedIn is set, it starts a daemon timer that reports quota use
 * every quotaInterval seconds. Any exception along the way is reported and the program exits with
 * -1.
 */
package General;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The rest of the start, run in its own thread once VJ has its shared parts: the main window,
 * the defaults that show it, the project list, the log-in, the inactivity exit and the licence
 * metering.
 */
public class StartUp {
	public StartUp() {
		try {
			Global.vmVersion = "Java VM " + System.getProperty("java.vm.version");
			try {
				Global.hostName = InetAddress.getLocalHost().getHostName();
				Global.hostIPAddress = InetAddress.getLocalHost().getHostAddress();
			} catch (Exception e) {
				// Only the address gets a fallback; hostName keeps its earlier value when the
				// local host cannot be resolved.
				Global.hostIPAddress = "127.0.0.1";
			}
			if (!Estimator.GetProgramID()) Estimator.SetProgramID();
			// The log and mail servers, like the account server, come from settings.
			VJClient.url = System.getProperty("vj.logServer");
			Global.logServerAvailable = VJClient.url != null;
			Global.smtpServer = System.getProperty("vj.smtpServer");
			// Downloads go through the proxy of the log-in options, or else the one vj.proxy names.
			String proxy = VJPreferences.IsProxyConnection() ? VJPreferences.GetProxyHost() + ":" + VJPreferences.GetProxyPort() : System.getProperty("vj.proxy");
			// The proxy text must be host:port. For "host:8080" the host is the part before the
			// first colon and the port 8080 is converted from the part after it.
			if (proxy != null) Global.proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new java.net.InetSocketAddress(proxy.split(":")[0], Common.Convert.StringToInt(proxy.split(":")[1])));
			VJClient.UploadLogs();
			Global.usedQuota = Estimator.GetUsedQuota();
			Global.mainWindow = new MainWindow(Global.programName, 600, 430);
			Global.estimatorDefaults = new EstimatorDefaults();
			Estimator.Init();
			new LoginProcedure();
			Global.inActivityListener = new InactivityListener(Global.preferences.inactivityInterval);
			// The metering starts once the log-in has ended, as VJ.main waits for it too.
			while (!Global.hasLoggedIn) Thread.sleep(100);
			Global.quotaUpdateTask = new TimerTask() {
				public void run() {
					DBaseAccess.UpdateAccountQuota(Global.quotaInterval);
				}
			};
			// Both the delay and the period are quotaInterval seconds in milliseconds, so 300
			// gives 300000 ms. The timer thread is a daemon, so it does not keep the program
			// running.
			new Timer(true).schedule(Global.quotaUpdateTask, Global.quotaInterval * 1000L, Global.quotaInterval * 1000L);
		} catch (Exception e) {
			VJClient.ExceptionError(e);
			Estimator.Exit(-1);
		}
	}
}
