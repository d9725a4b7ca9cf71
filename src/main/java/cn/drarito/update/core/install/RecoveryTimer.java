/*
 * Shows a recovery countdown dialog and installs the package when the count runs out. start saves
 * the package text and info, then posts this runnable. run sends a tick message each second
 * through RecoveryHandler, and tick updates the dialog until the count passes zero, then stops the
 * repeats and requests the install, which picks an installer by device model.
 */
package cn.drarito.update.core.install;

import android.content.Context;
import android.os.Message;
import android.os.RecoverySystem;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.ui.dialog.RecoveryDialog;
import cn.drarito.update.util.StringUtil;
import cn.drarito.device.status.DeviceModel;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class RecoveryTimer implements Runnable {

	/**
	 * Shared by all instances and replaced by each new timer; RecoveryHandler.cancel removes
	 * callbacks through it.
	 */
	static RecoveryHandler handler = null;

	private Context context = null;
	private int countdown = AppConfig.DirConfig.countdownSeconds;

	private RecoveryDialog counter = null;
	private InstallListener listener = null;
	private File packageFile = null;

	public RecoveryTimer(Context context, File packageFile, InstallListener listener) {
		this.context = context;
		this.packageFile = packageFile;
		this.listener = listener;
		countdown = AppConfig.DirConfig.countdownSeconds;
		handler = new RecoveryHandler(context, this);
		counter = new RecoveryDialog(context, handler);
	}

	final void tick() {
		if (countdown >= 0) {
			counter.showCountdown(countdown);
		}
		// Post-decrement: with countdownSeconds 3 the dialog shows 3, 2, 1, 0, and the fifth tick,
		// seeing -1, cancels the repeats and sends message 6.
		if (countdown-- < 0) {
			handler.cancel();
			// 倒计时结束,开始安装
			Message msg = handler.obtainMessage(6);
			handler.sendMessage(msg);
		}
	}

	public void start(ItvPackage pkg) {
		if (pkg.isAvailable()) {
			pkg.setMessage("更新开始");
		}
		AppConfig.packageCache.savePackageText(context, pkg.getPackageText());
		UpgradeLog.logDebug("itv.upgrade.RecoveryCounter", "Recovery start : save package info");
		AppConfig.packageCache.savePackageInfo(context, pkg, true);
		handler.post(this);
		counter.show();
	}

	@Override
	public void run() {
		// 每秒刷新一次倒计时
		Message message = handler.obtainMessage(1, countdown);
		handler.sendMessage(message);
		handler.postDelayed(this, 1000);
	}

	void performInstall(Context context) {
		counter.dismiss();
		try {
			String deviceModel = DeviceModel.getDeviceModel();
			if (!StringUtil.isNullOrEmpty(deviceModel)) {
				// Models mpa340, mpa340a and mpa340b, compared trimmed and lowercased, use
				// RecoveryInstaller; any other or empty model uses RecoverySystem.
				if (deviceModel.trim().toLowerCase(Locale.ENGLISH).equals("mpa340a")
						|| deviceModel.trim().toLowerCase(Locale.ENGLISH).equals("mpa340b")
						|| deviceModel.trim().toLowerCase(Locale.ENGLISH).equals("mpa340")) {
					RecoveryInstaller installer = new RecoveryInstaller(context);
					installer.install(packageFile);
				} else {
					RecoverySystem.installPackage(context, packageFile);
				}
			} else {
				RecoverySystem.installPackage(context, packageFile);
			}
		} catch (IOException e) {
			if (e != null)
				e.printStackTrace();
			// Any failure is reported to the listener, which for Installer shows a localized
			// failure tip.
			listener.onFailure();
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
			listener.onFailure();
		}
	}
}
