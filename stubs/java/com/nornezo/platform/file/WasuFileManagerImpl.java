/* Stand-in for the maker's platform library (not served): file helpers. */
package com.nornezo.platform.file;

import java.io.File;

public class WasuFileManagerImpl {

	/** Makes the folder name under parent, with any missing parents. */
	public boolean createDirectory(String name, String parent) {
		File dir = new File(parent, name);
		return dir.isDirectory() || dir.mkdirs();
	}
}
