/*
 * Shows live playback statistics from PlayerManager. The fields are filled once when the view is
 * created. SpeedTestRefresher then calls refreshStats every 1000 ms on speedHandler and reposts
 * itself until onDestroy removes it. The cancel button asks PlayerActivity to show the control
 * fragment again.
 */
package cn.drarito.mobile.tv.playback;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;

public class SpeedTestFragment extends Fragment implements View.OnClickListener {

    private TextView networkSpeedView;
    private TextView bitrateView;
    private TextView ipView;
    private TextView cdnView;
    private TextView startSpeedView;
    private TextView maxSpeedView;
    private TextView minSpeedView;

    /**
     * SpeedTestRefresher posts itself back onto this handler. A no-argument Handler binds to the
     * looper of the thread that constructs the fragment.
     */
    Handler speedHandler = new Handler();

    /**
     * A single runnable instance is kept so that onDestroy removes exactly the callback that keeps
     * reposting.
     */
    private Runnable refreshTask = new SpeedTestRefresher(this);

    /**
     * Refresh player statistics shown
     */
    final void refreshStats() {
        PlayStatus status = PlayerManager.getInstance().getStatistics();
        // With no statistics yet, every field keeps its previous text.
        if (status != null) {
            // Speeds are divided by 1024 and the bitrate by 1000 before "kb" is appended. For
            // example, a speed of 204800 shows as "200kb" and a bitrate of 2000000 as "2000kb".
            networkSpeedView.setText(status.getSpeed() / 1024 + "kb");
            bitrateView.setText(status.getBitrate() / 1000 + "kb");
            // The IP comes from ConfigCache rather than from the player statistics.
            ipView.setText(ConfigCache.getValue("cn.drarito.api.config.parm.CLIENT_IP"));
            cdnView.setText(status.getCdnAddress());
            startSpeedView.setText(status.getStartUpSpeed() / 1024 + "kb");
            maxSpeedView.setText(status.getMaxSpeed() / 1024 + "kb");
            minSpeedView.setText(status.getMinSpeed() / 1024 + "kb");
        }

    }

    private void setControlsVisible(boolean visible) {
        PlayerActivity activity = (PlayerActivity) getActivity();
        if (activity != null) {
            activity.showControlFragment(visible);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel removes nothing itself; showing the controls instead is left to PlayerActivity.
        if (v.getId() == ViewIds.speed_test_cancel) {
            setControlsVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.frag_player_speed_test, null);
        view.findViewById(ViewIds.speed_test_cancel).setOnClickListener(this);
        networkSpeedView = (TextView) view.findViewById(ViewIds.speed_test_network_speed);
        bitrateView = (TextView) view.findViewById(ViewIds.speed_test_content_bitrate);
        ipView = (TextView) view.findViewById(ViewIds.speed_test_ip);
        cdnView = (TextView) view.findViewById(ViewIds.speed_test_cdn);
        startSpeedView = (TextView) view.findViewById(ViewIds.speed_test_start_speed);
        maxSpeedView = (TextView) view.findViewById(ViewIds.speed_test_max_speed);
        minSpeedView = (TextView) view.findViewById(ViewIds.speed_test_min_speed);
        // Filling the fields immediately keeps them from staying empty during the first second.
        refreshStats();
        // Starts the refresh loop. All views are assigned above, so the first run finds them set.
        speedHandler.postDelayed(refreshTask, 1000);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresher reposts itself, so without this removal it would keep calling refreshStats
        // after the fragment is destroyed.
        speedHandler.removeCallbacks(refreshTask);
        System.out.println("SpeedTestFragment onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
