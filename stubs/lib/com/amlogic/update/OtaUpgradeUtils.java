// Stand-in for Amlogic's OTA helper (com.amlogic.update.OtaUpgradeUtils, a set-top box vendor jar),
// which can't be had here: only the members the upgrade library calls. A device's OTA is not rebuilt:
// nothing is installed; installPackage fails the way a missing recovery does.
package com.amlogic.update;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class OtaUpgradeUtils {

	public interface ProgressListener {
	}

	public OtaUpgradeUtils(Context context) {
	}

	public static void installPackage(Context context, File packageFile) throws IOException {
		throw new IOException("OTA install is not available: " + packageFile);
	}

	public void registerBattery() {
	}

	public boolean upgrade(File packageFile, ProgressListener listener, int type) {
		return false;
	}
}
