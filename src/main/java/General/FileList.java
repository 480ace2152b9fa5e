package General;

import java.io.File;
import java.util.Vector;

public class FileList {
	/**
	 * Recursively adds files under path. listType true adds File objects, false adds path strings.
	 */
	public static void List(Vector pList, String path, boolean listType, FileExclusions excl) {
		File src = new File(path);
		if (!src.exists()) return;
		// A hidden entry is skipped at any depth; a starting path such as "." is taken as the
		// folder it names.
		if (src.getAbsoluteFile().toPath().normalize().toFile().getName().startsWith(".") || src.getName().endsWith(".DS_Store")) return;
		if (src.isDirectory()) {
			if (excl!=null && excl.IsFolderExcluded(path)) return;
			File list[] = src.listFiles();
			// unreadable folder
			if (list == null) return;
			for (File f : list)  {
				List(pList, f.getAbsolutePath(), listType, excl);
			}
		} else {
			if (excl!=null && excl.IsFileExcluded(path)) return;
			if (listType)
				pList.add(src);
			else
				pList.add(path);
		}
	}
}
