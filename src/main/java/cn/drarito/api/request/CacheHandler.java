/*
 * Runs cache work on the main looper, chosen by message code: pending writes go to the database,
 * an offline flag goes to the owner, server time is polled while offline, and expired entries are
 * purged.
 */
package cn.drarito.api.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request3.ServerTimeRequest;

class CacheHandler extends Handler {
    final OfflineCache owner;

    CacheHandler(OfflineCache owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("itvapp", "handleMessage what=" + msg.what);
        switch (msg.what) {
            case 2035://写入待保存的缓存
                this.owner.flushPendingToDb();
                break;
            case 2038://离线状态切换
                // msg.obj must be a non-null Boolean, or the cast or unboxing throws.
                final boolean isOffline = (Boolean) msg.obj;
                this.owner.updateNetState(isOffline);
                break;
            case 2040://离线时定时请求服务器时间
                if (OfflineCache.mode == CacheMode.OFFLINE) {
                    Log.i("itvapp", "LocalCache serverTime ,package=" + OfflineCache.context.getPackageName());
                    new ServerTimeRequest(true).execute(new ServerTimeCallback(this));
                    // Reschedules only while still OFFLINE, so polling stops once the mode
                    // changes; the default SYS_TIME of 30 gives 30000 ms.
                    sendEmptyMessageDelayed(2040
                            , ConfigCache.getIntValue("cn.drarito.api.config.parm.SYS_TIME", 30) * 1000);
                }
                break;
            case 2044://清理过期缓存
                //有待写入的缓存时先写入，再清理过期数据
                if (this.hasMessages(2035)) {
                    this.owner.flushPendingToDb();
                }
                this.owner.purgeExpired();
                break;
            default:
                break;
        }
    }
}
