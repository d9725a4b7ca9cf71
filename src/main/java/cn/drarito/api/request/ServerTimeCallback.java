/*
 * Listens for a server time request; on success it has the OfflineCache reached through the
 * handler's owner field check network state again, while failures are only logged.
 */
package cn.drarito.api.request;

import android.util.Log;

class ServerTimeCallback implements RequestListener {
    final CacheHandler handler;

    ServerTimeCallback(CacheHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(RequestTag requestTag) {
        Log.i("itvapp", "ServerTimeRequest success");
        //服务器时间获取成功,重新检测网络状态
        handler.owner.updateNetState(false);
    }

    @Override
    public void onError2(RequestTag requestTag, Throwable throwable) {
        Log.i("itvapp", "ServerTimeRequest failure");
    }
}
