/*
 * Restarts the controls' hide timer on every touch. When a touch that moved a seek or volume
 * control is lifted, it applies the new seek position and system volume.
 */
package cn.drarito.mobile.tv.playback;

import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("ucd")
class PlayerTouchListener implements View.OnTouchListener {

    final PlayerControllerFragment player;

    PlayerTouchListener(PlayerControllerFragment fragment) {
        player=fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        player.resetHideTimer();

        if (MotionEvent.ACTION_UP == event.getAction()) {
            // userSeeked is cleared first, so one gesture applies the values only once. Both apply
            // calls receive null.
            if (player.userSeeked) {
                player.userSeeked = false;
                player.applySeekProgress(null);
                player.applySystemVolume(null);
            }
        }
        // Returning false leaves the event for the touched view's own handling.
        return false;
    }
}
