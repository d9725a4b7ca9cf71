/*
 * Refreshes the SpeedTestFragment statistics each time it runs, then reposts itself on the
 * fragment's handler with a 1000 ms delay. This forms a loop that only removeCallbacks stops.
 */
package cn.drarito.mobile.tv.playback;

import android.util.Log;

@SuppressWarnings("ucd")
class SpeedTestRefresher implements Runnable {
  final SpeedTestFragment owner;
  SpeedTestRefresher(SpeedTestFragment owner){
this.owner = owner;
  }

    @Override
    public void run() {
        Log.d("itvapp", "SpeedTestFragment refresh runnable");
        owner.refreshStats();
        owner.speedHandler.postDelayed(this, 1000);
    }
}
