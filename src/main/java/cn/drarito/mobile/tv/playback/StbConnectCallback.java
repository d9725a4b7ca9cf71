package cn.drarito.mobile.tv.playback;

import android.widget.Toast;

import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.widget.ConnectCallback;

class StbConnectCallback implements ConnectCallback {
    final PlayerControlFragment fragment;

    StbConnectCallback(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
        if (fragment.getRemoteController().isConnected()) {
            fragment.pushToStb();
        } else {
            Toast.makeText(fragment.context, fragment.context.getString(R.string.stb_connect_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.context, fragment.context.getString(R.string.stb_connect_error), Toast.LENGTH_LONG).show();
    }
}
