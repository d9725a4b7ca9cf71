/*
 * Keeps one shared manager that tracks registered activities and the heartbeat's start/stop flags.
 * The most recently registered activity is kept in `activity`, and each activity registers a
 * receiver for player status reports. startHeartbeat posts heartbeatTask on the handler.
 * scheduleHeartbeatStop clears `started` and queues a StopTask. That task, three seconds later,
 * checks whether a start happened in the meantime.
 */
package cn.drarito.mobile.tv.heartbeat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.OnlineStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeartbeatManager {
    /**
     * 状态接收器
     */
    private BroadcastReceiver statusReceiver;
    
    /**
     * 禁止使用的构造器
     */
    private HeartbeatManager() {
        statusReceiver = new StatusReceiver(this);
        // The config value is in seconds: "60" gives 60000 ms. Field initializers run before this
        // body, so the default of 300000 ms applies only when the value is empty. A non-numeric
        // value throws NumberFormatException out of the constructor.
        String intervalStr = ConfigCache.getValue("cn.drarito.api.config.parm.HEARTINTERVAL");
        if (!StringUtils.isEmpty(intervalStr)) {
            heartbeatInterval = Long.parseLong(intervalStr) * 1000;
        }
    }
    
    private static HeartbeatManager instance = null;
    
    /**
     * 心跳管理器实例
     * @return 实例
     */
    public static HeartbeatManager getInstance() {
        // Created lazily on first call and then reused.
        if (instance == null) {
            instance = new HeartbeatManager();
        }
        return instance;
    }
    
    /**
     * 最外层的Activity
     */
    Activity activity;
    
    /**
     * 在线状态
     */
    OnlineStatus onlineStatus;
    
    /**
     * 是否需要停止心跳定时任务
     */
    boolean stopped = true;
    
    /**
     * 心跳是否处于启动状态
     */
    boolean started = false;
    
    /**
     * 定时器
     */
    Handler handler = new Handler();
    
    /**
     * 心跳间隔
     */
    long heartbeatInterval = 300000L;
    
    /**
     * Activity列表
     */
    private List activities = new ArrayList();
    
    /**
     * 注册Activity
     * @param newActivity Activity
     */
    public void registerActivity(Activity newActivity) {
        activity = newActivity;
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Registration
            // errors are ignored, and the activity is still added to the list.
            activity.registerReceiver(statusReceiver, new IntentFilter("cn.drarito.intent.action.PLAYER.STATUS.REPORT"), Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {
            
        }
        // Registering the same activity twice adds it twice.
        activities.add(newActivity);
    }
    
    /**
     * 开始心跳
     */
    
    public void startHeartbeat() {
        started = true;
        // `stopped` guards against double posting: a second start while running only sets
        // `started` again.
        if (stopped) {
            stopped = false;
            handler.post(heartbeatTask);
        }
    }
    
    /**
     * 逆注册Activity
     * @param endActivity Activity
     */
    public void unregisterActivity(Activity endActivity) {
        // remove drops the first matching entry only.
        activities.remove(endActivity);
        try {
            endActivity.unregisterReceiver(statusReceiver);
        } catch (Exception ex) {
            
        }
        // Falls back to the last remaining registered activity. If none remain, `activity` keeps
        // pointing at the one just removed.
        if (activities.size() > 0) {
            activity = (Activity) activities.get(activities.size() - 1);
        }
    }
    
    /**
     * 3秒后若心跳未重新启动，则停止心跳并计划退出
     */
    public void scheduleHeartbeatStop() {
        started = false;
        // Every call queues its own StopTask, and none is cancelled. Each one reads the same
        // `started` flag when it runs.
        handler.postDelayed(new StopTask(this), 3000);
    }
    
    /**
     * 退出所有Activity
     */
    public void finishAllActivities() {
        // Finishing does not empty the list; entries stay until unregisterActivity removes them.
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
            Activity activity = (Activity) iterator.next();
            if (activity != null) {
                activity.finish();
            }
        }
    }
    
    /**
     * 心跳定时任务
     */
    Runnable heartbeatTask = new HeartbeatTask(this);
    
    /**
     * 退出定时任务
     */
    Runnable exitTask = new ExitTask(this);
}
