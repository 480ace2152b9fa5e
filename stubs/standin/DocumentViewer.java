// Stand-in for DocumentViewer.jar, another program of the maker that Estimator.ShowHelpFile runs
// as "java -jar DocumentViewer.jar <index> <page> <flag> <x,y,w,h>": a window showing the page or
// address it is given. Web addresses go through the proxy that "proxy=host:port" names in
// DocumentViewer.properties in its folder, where there is one. Each page it is given is also noted
// in DocumentViewer.log there, followed by "shown", or by the error where it cannot be shown.
package standin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class DocumentViewer {
	public static void main(String[] args) throws Exception {
		String page = args.length > 1 ? args[1] : args[0];
		Properties settings = new Properties();
		if (new File("DocumentViewer.properties").isFile()) try (FileReader in = new FileReader("DocumentViewer.properties")) {
			settings.load(in);
		}
		String[] proxy = settings.getProperty("proxy", "").split(":");
		if (proxy.length == 2) {
			System.setProperty("http.proxyHost", proxy[0]);
			System.setProperty("http.proxyPort", proxy[1]);
		}
		JEditorPane view = new JEditorPane();
		view.setEditable(false);
		String shown = page + "\tshown";
		try {
			view.setPage(page.replace(" ", "%20"));
		} catch (Exception e) {
			view.setContentType("text/html");
			view.setText("<html>Unable to show<br>" + page + "<br>" + e + "</html>");
			shown = page + "\t" + e;
		}
		try (FileWriter log = new FileWriter("DocumentViewer.log", true)) {
			log.write(shown + "\n");
		}
		JFrame frame = new JFrame(page);
		frame.add(new JScrollPane(view));
		String[] b = args.length > 3 ? args[3].split(",") : new String[] { "50", "50", "800", "600" };
		frame.setBounds(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3]));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
