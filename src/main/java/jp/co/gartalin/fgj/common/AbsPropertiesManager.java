/*
 * Base for reading settings: the subclass names a file, which is loaded from the Users directory
 * through ResourceLoader and read key by key with getValue.
 */
package jp.co.gartalin.fgj.common;

import java.io.File;

import jp.co.gartalin.fgj.util.ResourceLoader;

public abstract class AbsPropertiesManager {

	ResourceLoader loader = null;
	private static final String PROP_FILES_DIR = "Users";

	protected abstract String getFileName();

	/**
	 * The constructor calls getFileName before any subclass fields are set, so a subclass's
	 * getFileName must not rely on its own instance fields.
	 */
	protected AbsPropertiesManager() {
		loadPropertiesFile();
	}

	protected void loadPropertiesFile() {
		loader = new ResourceLoader(new StringBuilder(PROP_FILES_DIR).append(File.separator).append(getFileName()).toString());
	}

	public String getValue(String key) {
		return loader.getString(key);
	}
}
