/*
 * Turns fling gestures into channel changes and volume steps for a GestureController. A mostly
 * horizontal fling that travels over 100 pixels at over 200 px/s switches to the next channel
 * (leftward) or the previous one (rightward), unless RemoteController reports remote mode. A
 * mostly vertical fling that passes the same thresholds lowers the volume (downward) or raises it
 * (upward) by one step per 100 pixels. Nothing happens until the controller has a positive screen
 * height.
 */
package cn.drarito.mobile.tv.download;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GestureController controller;

    FlingGestureListener(GestureController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int touchX = (int) Math.abs(e1.getX() - e2.getX());
        int touchY = (int) Math.abs(e1.getY() - e2.getY());
        if (this.controller.screenHeight > 0) {
            // Flings starting in the bottom part of the screen are ignored.
            if (e1.getY() >= ((double) this.controller.screenHeight) / 1.2d) {
                // For a screenHeight of 1200 the cutoff is 1200 / 1.2 = 1000, so a fling starting
                // at y ≥ 1000 is consumed and does nothing.
                return true;
            }
            if (e1.getX() - e2.getX() > 100.0f && touchX > touchY && Math.abs(velocityX) > 200.0f) {
                Log.d("moon", "fling left ");
                if (RemoteController.getInstance().isRemoteEnabled()) {
                    return true;
                }
                this.controller.switchChannel("next");
                return true;
            } else if (e2.getX() - e1.getX() > 100.0f && touchX > touchY && Math.abs(velocityX) > 200.0f) {
                Log.d("moon", "Fling right ");
                if (RemoteController.getInstance().isRemoteEnabled()) {
                    return true;
                }
                this.controller.switchChannel("pre");
                return true;
            } else if (e2.getY() - e1.getY() > 100.0f && touchY > touchX && Math.abs(velocityY) > 200.0f) {
                int maxVolume = this.controller.audioManager.getStreamMaxVolume(3);
                int currVolume = this.controller.audioManager.getStreamVolume(3);
                Log.d("moon", "maxVolume=" + maxVolume + "currVolume=" + currVolume);
                // Each full 100 pixels of travel is one step: a 250-pixel downward fling lowers
                // the volume by 2, clamped at 0.
                int volume = ((int) (e2.getY() - e1.getY())) / 100;
                int result = currVolume - volume;
                if (result < 0) {
                    result = 0;
                }
                // The enabled check comes after the volume is computed; when the controller is
                // disabled the fling returns false, so it is not consumed.
                if (!this.controller.enabled) {
                    return false;
                }
                this.controller.audioManager.setStreamVolume(3, result, 4);
                Log.d("moon", "Fling down " + volume);
                return true;
            } else if (e1.getY() - e2.getY() <= 100.0f || touchY <= touchX || Math.abs(velocityY) <= 200.0f) {
                return true;
            } else {
                int maxVolume2 = this.controller.audioManager.getStreamMaxVolume(3);
                int currVolume2 = this.controller.audioManager.getStreamVolume(3);
                Log.d("moon", "maxVolume=" + maxVolume2 + "currVolume=" + currVolume2);
                // Upward travel raises the volume and caps it at the stream maximum: current 5,
                // max 15 and 320 pixels gives 5 + 3 = 8.
                int volume2 = ((int) (e1.getY() - e2.getY())) / 100;
                int result = currVolume2 + volume2;
                if (result >= maxVolume2) {
                    result = maxVolume2;
                }
                if (!this.controller.enabled) {
                    return false;
                }
                this.controller.audioManager.setStreamVolume(3, result, 4);
                Log.d("moon", "Fling up " + volume2);
                return true;
            }
        }
        return true;
    }
}
