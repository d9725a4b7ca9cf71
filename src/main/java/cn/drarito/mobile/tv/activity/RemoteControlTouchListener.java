/*
 * Turns finger movement on the touch pad into mouse commands. Moves past a 6 pixel threshold on
 * either axis are sent as type 4 relative distances. A touch that never crossed the threshold is
 * sent on release as a type 1 key command, which is a click.
 */
package cn.drarito.mobile.tv.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.drarito.mobile.tv.common.Codes;

/**
 * 遥控鼠标移动监听
 */
class RemoteControlTouchListener implements View.OnTouchListener {

    final RemoteControlActivity activity;

    RemoteControlTouchListener(RemoteControlActivity activity) {
        this.activity = activity;
    }
    /**
     * 触摸事件
     *
     * @param v     View
     * @param event 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.firstTouch = true;
            activity.touchStartX = event.getX();
            activity.touchStartY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.lastX = event.getX();
            activity.lastY = event.getY();
            //移动
            if (Math.abs(activity.lastX - activity.touchStartX) > 6
                    || Math.abs(activity.lastY - activity.touchStartY) > 6) {
                activity.firstTouch = false;
                // The origin is reset after every send, so each command carries only the step
                // since the previous one. Dividing by density scales the pixels, e.g. 30 px right
                // and 9 px down at density 3 gives "10,3".
                float diffX = activity.lastX - activity.touchStartX;
                float diffY = activity.lastY - activity.touchStartY;
                diffX = diffX / activity.density;
                diffY = diffY / activity.density;
                String distance = Math.round(diffX) + "," + Math.round(diffY);
                activity.dispatchCommand(4, distance);
                activity.touchStartX = activity.lastX;
                activity.touchStartY = activity.lastY;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.useMapCallback = false; //恢复默认回调
            //点击
            if (activity.firstTouch) {
                activity.dispatchCommand(1, String.valueOf(Codes.code272));
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
