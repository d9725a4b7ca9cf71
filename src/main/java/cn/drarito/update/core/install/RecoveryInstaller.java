/*
 * Hands an update package file to recovery. Files under /cache go straight to
 * OtaUpgradeUtils.installPackage. For any other path only the file name is used: it is written
 * into the recovery command file as a package under /udisk/, then registerBattery is called and
 * the upgrade starts on /udisk/ plus that name. Each failure is thrown as an Exception.
 */
package cn.drarito.update.core.install;

import android.content.Context;

import cn.drarito.update.core.UpgradeLog;

import com.amlogic.update.OtaUpgradeUtils;

import cn.drarito.update.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class RecoveryInstaller {

	private OtaUpgradeUtils otaUtils = null;
	private Context context = null;

	public RecoveryInstaller(Context context) {
		this.context = context;
		otaUtils = new OtaUpgradeUtils(context);
	}

	private boolean writeCommand(String fileName) {
		File recoveryFile = new File("/cache/recovery/command");
		try {
			File parent = recoveryFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (!recoveryFile.exists()) {
				recoveryFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Only the name is kept, so for name update.zip and locale zh_CN the command is
		// --update_package=/udisk/update.zip, then --locale=zh_CN on the next line.
		String cmd = "";
		cmd += "--update_package=";
		cmd += "/udisk/";
		cmd += fileName;
		cmd += "\n--locale=" + Locale.getDefault().toString();
		UpgradeLog.logInfo("itv.upgrade.MPA340Recovery", cmd);
		FileOutputStream stream = null;
		try {
			// FileOutputStream truncates the file, so any earlier command is replaced rather than
			// appended to.
			stream = new FileOutputStream(recoveryFile);
			stream.write(cmd.getBytes());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void install(File file) throws Exception {

		if (file == null) {
			throw new Exception("upgrade fail!  OTA file is null");
		}

		String filePath = file.getPath();
		if (!StringUtil.isNullOrEmpty(filePath) && filePath.startsWith("/cache")) {
			OtaUpgradeUtils.installPackage(context, file);
		} else {

			String fileName = file.getName();
			if (StringUtil.isNullOrEmpty(fileName)) {
				throw new Exception("upgrade fail!  OTA file name is null");
			}

			if (!writeCommand(fileName)) {
				throw new Exception("upgrade fail!  OTA script file created fail");
			}

			otaUtils.registerBattery();
			otaUtils.upgrade(new File("/udisk/" + fileName), null, 2);
		}
	}
}
