/*
 * Shows a system-alert dialog listing update files found on storage. show() registers a storage
 * receiver and starts run() on a worker thread. run() walks /mnt through MediaFileFilter and posts
 * each match, then a final count, to ScanHandler, so list and title changes happen on the
 * handler's thread. The receiver restarts the scan on mount or eject, and dismiss and onCancel
 * unregister it.
 */
package cn.drarito.update.core.localscan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.drarito.update.util.DeviceUtil;
import cn.drarito.update.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class ScanDialog implements DialogInterface.OnCancelListener, Runnable {

	/**
	 * 扫描时匹配的文件扩展名列表
	 */
	static final String[] SCAN_EXTENSIONS = { "zip", "img", "imgs"};

	/**
	 * 在扫描时需忽略的文件名前缀列表
	 */
	static final String[] IGNORED_PREFIXES = { "$", "." };

	private Context context = null;
	private AlertDialog dialog = null;
	PackageListView list = null;
	private ScanHandler handler = null;
	private boolean scanStarted = false;

	FileFilter fileFilter = new MediaFileFilter(this);

	BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

	public ScanDialog(Context context) {
		
		if(!DeviceUtil.isSdCardMounted()){
			String string = StringUtil.translate(context,"external_storage_device_available");
			Toast.makeText(context,string, Toast.LENGTH_SHORT).show();
		}
		
		this.context = context;
		this.list = new PackageListView(context);
		this.handler = new ScanHandler(this);
		this.buildDialog();
	}

	// 将item添加到list中
	void addResult(Object[] item) {
		list.addItem(item);

		// Only the first result detaches the progress header and sizes the list to two thirds of
		// the screen height, e.g. 1000 px gives 1000 / 3 * 2 = 666.
		if (!scanStarted) {
			list.showResult(1);
			ViewGroup.LayoutParams params = list.getLayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			params.height = dm.heightPixels / 3 * 2;
			
			list.setLayoutParams(params);
			scanStarted = true;
		}
	}

	private void scanDirectory(File directory) {
		if (null == directory) {
			return;
		}
		if (directory.isFile()) {
		} else {
			// listFiles returns null for unreadable directories. Accepted subdirectories are
			// recursed into depth first.
			File[] files = directory.listFiles(fileFilter);
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isDirectory()) {
						scanDirectory(file);
					} else {
						Object[] item = null;
						long lastModified = file.lastModified();
						// Row layout is name, absolute path, modification date; the list reads
						// index 1 and DateComparator reads index 2.
						item = new Object[] { file.getName(),
								file.getAbsolutePath(), new Date(lastModified) };
						// Rows go through the handler because this runs on the worker thread and
						// must not touch views.
						Message msg = handler.obtainMessage(
								ScanHandler.ADD_RESULT, item);
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/** 构建对话框 */
	private void buildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK);

		builder.setTitle(StringUtil.translate(context, "title_list"));
		builder.setMessage(null);
		builder.setView(list);
		builder.setCancelable(true);
		dialog = builder.create();
		// The system alert window type lets the dialog appear from a context that is not an
		// activity.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setOnCancelListener(this);
	}

	final void showResultCount() {
		int resultCount = list.getCount();
		String start = StringUtil.translate(context,
				"title_list_result_start");
		String end = StringUtil.translate(context,
				"title_list_result_end");

		// The title joins the two translated pieces around the count. A count of 0 makes the list
		// show its result text header.
		String resultTitle = start + String.valueOf(resultCount) + end;
		dialog.setTitle(resultTitle);
		list.showResult(resultCount);
	}

	// 注册接收SD卡状态广播
	private void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry file: URIs, so without this scheme the filter would match none of
		// them.
		filter.addDataScheme("file");
		context.registerReceiver(mediaReceiver, filter);
	}

	public void dismiss() {
		unregisterMediaReceiver();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 显示该对话框, 并设置接口
	public void show(OnPackageSelectedListener listener) {
		dialog.show();
		registerMediaReceiver();
		String status = StringUtil.translate(context,
				"title_list_status");
		dialog.setTitle(status);

		list.setOnPackageSelectedListener(listener);

		new Thread(this).start();
		if(!DeviceUtil.isSdCardMounted()){
			String string = StringUtil.translate(context,"external_storage_device_available");
			Toast.makeText(context,string, Toast.LENGTH_SHORT).show();
		}
	}

	public void unregisterMediaReceiver() {
		context.unregisterReceiver(mediaReceiver);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		list.notifyCancelled();
		unregisterMediaReceiver();
	}

	@Override
	public void run() {
		// The count message is queued after every ADD_RESULT on the same handler, so the total
		// reflects all posted rows.
		scanDirectory(new File("/mnt"));
		Message msg = handler.obtainMessage(ScanHandler.SHOW_RESULT_COUNT);
		handler.sendMessage(msg);
	}

}
