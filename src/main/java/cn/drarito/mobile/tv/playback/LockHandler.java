/*
 * Hides the owning LockFragment's lock icon on each message; LockFragment posts message 0 with a
 * 3000 ms delay. msg.what is not checked, so any message hides the icon.
 */
package cn.drarito.mobile.tv.playback;

import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressWarnings("ucd")
class LockHandler extends Handler {
  final LockFragment owner;
  LockHandler(LockFragment owner){
this.owner = owner;
  }

    @Override
    public void handleMessage(Message msg) {
        owner.lockButton.setVisibility(View.GONE);
    }
}
