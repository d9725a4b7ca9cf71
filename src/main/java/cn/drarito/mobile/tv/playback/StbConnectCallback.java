/*
 * Handles the result of connecting to a set-top box. It sends the pending push action if the
 * connection is up, and otherwise shows a connection error toast.
 */
package cn.drarito.mobile.tv.playback;

import android.widget.Toast;

import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.widget.LoadCallback;

class StbConnectCallback implements LoadCallback {
    final PlayerControllerFragment fragment;

    StbConnectCallback(PlayerControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // A successful callback alone is not enough; the connection state is checked again before
        // sending.
        if (fragment.getPushManager().isConnected()) {
            fragment.sendPushAction();
        } else {
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.stb_connect_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.activity, fragment.activity.getString(R.string.stb_connect_error), Toast.LENGTH_LONG).show();
    }
}
