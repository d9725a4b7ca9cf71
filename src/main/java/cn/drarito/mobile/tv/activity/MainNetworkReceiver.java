/*
 * On each network broadcast, shows a short toast when mobile data is connected and Wi-Fi is not.
 */
package cn.drarito.mobile.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.drarito.device.status.NetworkUtils;
import cn.drarito.mobile.tv.StringResources;

/** 首页网络变化: 只剩移动网络时提示 */
class MainNetworkReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainNetworkReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 与播放页相同的判断(NetworkChangeReceiver)
        if (NetworkUtils.isMobileConnected(context) && !NetworkUtils.isWifiConnected(context)) {
            // The activity supplies the toast context and the alert string. No toast appears while
            // Wi-Fi is up, even with mobile also connected.
            Toast.makeText(activity, activity.getString(StringResources.net_mobile_alert), Toast.LENGTH_SHORT).show();
        }
    }
}
