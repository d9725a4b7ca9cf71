/*
 * Load callback that, on success, calls MediaScanner.ensureConnected with the shared app context;
 * on error it first shows a long toast with the connect-error string and then makes the same call.
 */
package cn.drarito.mobile.tv.download;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.widget.LoadCallback;

class ConnectCallback implements LoadCallback {

	@Override
	public void onSuccess() {
		MediaScanner.ensureConnected(MediaScanner.appContext);

	}

	@Override
	public void onError(Throwable ex) {
		Toast.makeText(
				MediaScanner.appContext,
				MediaScanner.appContext
						.getString(StringResources.stb_connect_error),
				Toast.LENGTH_LONG).show();
		MediaScanner.ensureConnected(MediaScanner.appContext);
	}
}
