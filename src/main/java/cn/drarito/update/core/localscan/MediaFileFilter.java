/*
 * Decides which entries the recursive scan of /mnt descends into or reports. Directories pass
 * unless they sit under /mnt/sdcard away from an external_sdcard path. Files must end with a scan
 * extension and must not start with an ignored character.
 */
package cn.drarito.update.core.localscan;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Locale;

class MediaFileFilter implements FileFilter {

	final ScanDialog scanner;

	MediaFileFilter(ScanDialog scanner) {
		this.scanner = scanner;
	}

	@Override
	public boolean accept(File pathname) {
		boolean accept = false;

		if (null == pathname) {
			return accept;
		}
		String path = pathname.getAbsolutePath();
		// A directory under /mnt/sdcard passes only if it is /mnt/sdcard itself or its path
		// contains /external_sdcard, e.g. /mnt/sdcard/external_sdcard/x.
		if (pathname.isDirectory()) {
			if (path.startsWith("/mnt/sdcard", 0)) {
				if (path.equals("/mnt/sdcard")) {
					accept = true;
				} else {
					if (path.indexOf("/external_sdcard") >= 0) {
						accept = true;
					}
				}
			} else {
				accept = true;
			}
		} else {
			if (path.startsWith("/mnt/sdcard", 0)) {
				if (path.indexOf("/external_sdcard") > 0) {
					String name = pathname.getName();
					// Names shorter than four characters are rejected. binarySearch relies on
					// IGNORED_PREFIXES staying sorted.
					if (name != null && name.length() >= 4) {
						String str = name.toLowerCase(Locale.ENGLISH);
						String first = str.substring(0, 1);
						if (Arrays.binarySearch(ScanDialog.IGNORED_PREFIXES, first) < 0) {
							for (String ext : ScanDialog.SCAN_EXTENSIONS) {
								// The extension is matched as a bare suffix, so update.zip matches
								// "zip".
								if (str.endsWith(ext)) {
									return true;
								}
							}
						}
					}
				}
			} else {
				String name = pathname.getName();
				if (name != null && name.length() >= 4) {
					String str = name.toLowerCase(Locale.ENGLISH);
					String first = str.substring(0, 1);
					if (Arrays.binarySearch(ScanDialog.IGNORED_PREFIXES, first) < 0) {
						for (String ext : ScanDialog.SCAN_EXTENSIONS) {
							if (str.endsWith(ext)) {
								return true;
							}
						}
					}
				}
			}
		}

		return accept;
	}

}
