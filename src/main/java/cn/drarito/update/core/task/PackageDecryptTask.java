/*
 * Decrypts a local encrypted package on a background thread into a cache file in the same
 * directory, showing a non-cancelable system alert dialog while it runs. onPreExecute puts the
 * package path into the dialog and shows it. doInBackground runs decrypt, which streams the source
 * through a decrypt-mode cipher from CryptoUtil into "stb_update.cache". onPostExecute dismisses
 * the dialog and reports to the callback: a null or empty result hands over the cache file, and
 * any other string goes to onError.
 */
package cn.drarito.update.core.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.util.CloseUtil;
import cn.drarito.update.util.CryptoUtil;
import cn.drarito.update.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class PackageDecryptTask extends AsyncTask<String, Integer, String> {
	private File sourceFile = null;
	private File cacheFile = null;
	/**
	 * Checked after each chunk is read in decrypt; when set, decrypt returns null at once.
	 */
	boolean cancelled = false;
	DecryptCallback callback = null;
	private AlertDialog dialog = null;
	private Context context = null;
	private ProgressBar progressBar = null;

	public PackageDecryptTask(Context context, File sourceFile, DecryptCallback callback) {
		this.context = context;
		this.callback = callback;
		this.sourceFile = sourceFile;

		dialog = createDialog();
	}

	/**
	 * Setting the window type to TYPE_SYSTEM_ALERT lets the dialog appear without an activity
	 * window. The message set here is replaced in onPreExecute when the source file passes its
	 * checks.
	 */
	private AlertDialog createDialog() {
		LayoutInflater inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		String title = StringUtil.translate(context, "title_decrypt_offline");
		String message = StringUtil.translate(context, "content_encrypt_package_find");
		String pleaseWait = StringUtil.translate(context, "please_wait");
		String cancelButton = StringUtil.translate(context, "button_negative_tips");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message + "," + pleaseWait);
		builder.setPositiveButton(cancelButton, cancelListener);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
		return dialog;
	}

	/**
	 * The cache file is deleted first so each run writes a fresh file. On an I/O failure the cache
	 * file's path, not an error message, is returned as the error string.
	 */
	protected String decrypt(String... params) {
		String errorMsg = null;
		File cacheDirectory = sourceFile.getParentFile();
		String cacheFilePath = new StringBuilder(cacheDirectory.getAbsolutePath()).append(File.separator)
				.append("stb_update.cache").toString();
		cacheFile = new File(cacheFilePath);
		cacheFile.delete();
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		CipherInputStream cipherInputStream = null;

		try {
			int totalRead = 0;
			// Each read fills at most 512000 bytes.
			byte[] buffer = new byte[1024 * 500];
			fileInputStream = new FileInputStream(sourceFile);
			fileOutputStream = new FileOutputStream(cacheFile);
			Cipher cipher = CryptoUtil.createDesCipher(Cipher.DECRYPT_MODE, CryptoUtil.desKey);
			cipherInputStream = new CipherInputStream(fileInputStream, cipher);

			UpgradeLog.logInfo("itv.upgrade.PackageDecryptTask", "offline decrypt start");
			int read = 0;
			// The loop ends when the stream returns -1 at end of data.
			while ((read = cipherInputStream.read(buffer)) > 0) {
				if (cancelled) {
					return null;
				}
				totalRead += read;
				if (progressBar != null) {
					// Progress counts decrypted bytes against a maximum taken from the encrypted
					// file's length.
					progressBar.setProgress(totalRead);
				}
				fileOutputStream.write(buffer, 0, read);
				fileOutputStream.flush();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			UpgradeLog.logWarn("itv.upgrade.PackageDecryptTask", "Local Encrypt File Decrypt Fail! Reason : FileNotFoundException");
			if (cacheFile != null) {
				errorMsg = cacheFile.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
			UpgradeLog.logWarn("itv.upgrade.PackageDecryptTask", "Local Encrypt File Decrypt Fail! Reason : IOException");
			if (cacheFile != null) {
				errorMsg = cacheFile.getAbsolutePath();
			}
		} finally {
			// Runs on every exit, including the early return on cancel, so all three streams are
			// closed.
			CloseUtil.closeQuietly("itv.upgrade.PackageDecryptTask", fileInputStream, fileOutputStream, cipherInputStream);
		}
		return errorMsg;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as success, so only a non-empty string reaches
	 * onError.
	 */
	protected void notifyResult(String errorCode) {
		super.onPostExecute(errorCode);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (callback != null) {
			if (TextUtils.isEmpty(errorCode)) {
				callback.onFileReady(cacheFile);
			} else {
				callback.onError(errorCode);
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return decrypt(params);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor calls createDialog.
	 */
	DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// If the source file is missing, unreadable or not writable, the dialog keeps its
		// constructor message and no progress maximum is set, but it is still shown.
		if (sourceFile != null && sourceFile.exists() && sourceFile.canRead() && sourceFile.canWrite()) {
			long filesize = sourceFile.length();
			String packagePath = sourceFile.getAbsolutePath();
			String title = StringUtil.translate(context, "content_encrypt_package_find");
			String pleaseWait = StringUtil.translate(context, "please_wait");
			dialog.setMessage(title + "\n" + packagePath + "\n" + pleaseWait);

			if (progressBar != null) {
				progressBar.setMax((int) filesize);
			}
		}
		dialog.show();
	}

	@Override
	protected void onPostExecute(String errorCode) {
		notifyResult(errorCode);
	}
}
