/*
 * Handles the schedule list requested by VirtualLiveController.playItem. It finds the entry
 * running now with PlayUrlCache.findCurrentIndex, records it as the current program, and plays it
 * unless scheduleLoaded is set. A null list goes straight to controller.onError, without
 * handleError's readiness check and stop. A missing current entry or a failed request goes through
 * handleError.
 */
package cn.drarito.playback.controller;

import android.util.Log;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.error.PlayerException;

import java.util.List;

import org.apache.http.client.HttpResponseException;

class ScheduleCallback extends LoadCallbackBase {
    final VirtualLiveController controller;

    ScheduleCallback(VirtualLiveController player) {
        this.controller = player;
    }

    @Override
    public void onSuccess(Object result) {
        Program current;
        if (result == null) {
            // 空节目单列表
            PlayerException ex = PlayerException.create(651, 4, 3);
            controller.onError(ex);            
        } else {
            List list = (List) result;
            int count;
            if (VirtualLiveController.DEBUG) {
                count = list.size() > 0 ? list.size() : 0;
                Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 频道开始 :: 请求节目单列表 :: 结束 " + count);
            }

            // 找到当前正在播放节目单
            int idx = PlayUrlCache.findCurrentIndex(list);
            // A negative index means no entry matched the current time, which leaves current null.
            current = null;
            if (idx >= 0) {
                current = (Program) list.get(idx);
            }

            if (current != null) {
                controller.setCurrentProgram(current);  //设置当前节目单
                // The current program is always recorded, but playback starts here only while the
                // controller's scheduleLoaded flag is false.
                if (!controller.scheduleLoaded) {
                    controller.playProgram(current);    //播放当前节目单
                }
            } else {
                if (VirtualLiveController.DEBUG)
                    Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 频道开始 :: 请求节目单列表 :: 定位当前节目单失败");
                PlayerException ex = PlayerException.create(651, getRetryCount(), 4);
                controller.handleError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // 异常提示
        if (VirtualLiveController.DEBUG)
            Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 频道开始 :: 请求节目单列表 :: 失败  " + e.getClass().getName() + " : " + e.getMessage());
        PlayerException ex;
        // HTTP failures pass their status code as the third argument; other failures use 4.
        if (e instanceof HttpResponseException) {
            HttpResponseException hre = (HttpResponseException) e;
            ex = PlayerException.create(651, getRetryCount(), hre.getStatusCode());
        } else {
            ex = PlayerException.create(651, getRetryCount(), 4);
        }
        controller.handleError(ex);
    }
}
