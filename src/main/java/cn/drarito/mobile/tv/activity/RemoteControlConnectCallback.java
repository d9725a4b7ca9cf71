/*
 * Reopens the connect dialog after a connection attempt, whatever the outcome. On error, a long
 * toast reporting the failure is shown first.
 */
package cn.drarito.mobile.tv.activity;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.widget.LoadCallback;

class RemoteControlConnectCallback implements LoadCallback {
    final RemoteControlActivity activity;

    RemoteControlConnectCallback(RemoteControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.showConnectDialog();
    }

    @Override
    public void onError(Throwable t) {
        Toast.makeText(activity, activity.getString(StringResources.stb_connect_error), Toast.LENGTH_LONG).show();
        activity.showConnectDialog();
    }
}
