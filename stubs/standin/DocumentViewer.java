// Stand-in for DocumentViewer.jar, another program of the maker that Estimator.ShowHelpFile runs
// as "java -jar DocumentViewer.jar <index> <page> <flag> <x,y,w,h>": a window showing the page or
// address it is given. Each page it shows is also noted in DocumentViewer.log in its folder.
package standin;

import java.io.FileWriter;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class DocumentViewer {
	public static void main(String[] args) throws Exception {
		String page = args.length > 1 ? args[1] : args[0];
		try (FileWriter log = new FileWriter("DocumentViewer.log", true)) {
			log.write(page + "\n");
		}
		JEditorPane view = new JEditorPane();
		view.setEditable(false);
		try {
			view.setPage(page);
		} catch (Exception e) {
			view.setContentType("text/html");
			view.setText("<html>Unable to show<br>" + page + "<br>" + e + "</html>");
		}
		JFrame frame = new JFrame(page);
		frame.add(new JScrollPane(view));
		String[] b = args.length > 3 ? args[3].split(",") : new String[] { "50", "50", "800", "600" };
		frame.setBounds(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3]));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
