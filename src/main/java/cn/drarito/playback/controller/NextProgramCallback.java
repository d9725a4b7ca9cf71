/*
 * Receives the outcome of loading the program that follows the current one on a virtual channel. A
 * Program result goes to the controller's playProgram; a null result or any load failure becomes a
 * PlayerException that is passed to handleError.
 */
package cn.drarito.playback.controller;

import android.util.Log;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.error.PlayerException;

/**
 * 请求下一条节目
 */
class NextProgramCallback extends LoadCallbackBase{

    /**
     * Controller that receives the next program or the error. It is set once at construction.
     */
    final VirtualLiveController controller;

    NextProgramCallback(VirtualLiveController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object result) {
        Program next = (Program) result;
        if(VirtualLiveController.DEBUG) {
            if(next != null) {
                // 节目单预加载  :: 请求下一条节目单 :: 结束 :: Next -> xxx
                if (VirtualLiveController.DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单预加载  :: 请求下一条节目单 :: 结束 :: Next -> "+next.getId());
            } else {
                // 节目单预加载  :: 请求下一条节目单 :: 到最尾
                if (VirtualLiveController.DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单预加载  :: 请求下一条节目单 :: 失败 未找到下一条节目单");
            }
        }

        // A null result means no following program was found, and it is reported the same way as a
        // load failure.
        if (next != null)
            controller.playProgram(next);
        else {
            PlayerException ex = PlayerException.create(651, getRetryCount(), 4);
            controller.handleError(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        if(VirtualLiveController.DEBUG){
            Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单预加载 :: 请求节目单列表 :: 失败  " + e.getClass().getName() + " : " + e.getMessage());
        }

        PlayerException ex = PlayerException.create(651, getRetryCount(), 4);
        controller.handleError(ex);
    }
}
