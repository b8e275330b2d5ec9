package com.nd.android.smarthome.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * The file filter FileUtils lists with by default: plain files, no folders.
 */
final class DefaultFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isFile();
	}
}
