/*
 * Shows the lock overlay over the player. Tapping the overlay brings the lock icon back for three
 * seconds, and tapping the icon asks PlayerActivity to show the control fragment again. The
 * auto-hide runs through LockHandler, which hides lockButton when the delayed message 0 arrives.
 * On pause it tells the activity whether to auto-advance, based on whether this fragment is
 * hidden.
 */
package cn.drarito.mobile.tv.playback;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;

public class LockFragment extends Fragment implements View.OnClickListener {

    ImageView lockButton;

    /**
     * The handler reaches lockButton from its message, so onCreateView must have set the button
     * before the first message fires.
     */
    private Handler hideHandler = new LockHandler(this);

    private void showControls() {
        PlayerActivity activity = (PlayerActivity) getActivity();
        if (activity != null) {
            activity.showControlFragment(true);
        }
    }


    public void showLockIcon() {
        lockButton.setVisibility(View.VISIBLE);
        // Removing the pending message first restarts the 3000 ms countdown; otherwise an earlier
        // message could hide the icon too soon.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onClick(View v) {
        // The overlay root is registered as well, so a tap on it (id frag_play_lock) shows the
        // icon again, while a tap on the icon itself opens the controls.
        if (v.getId() == ViewIds.showLockBtn) {
            showControls();
        } else if (v.getId() == ViewIds.frag_play_lock) {
            showLockIcon();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.frag_player_lock, null);
        lockButton = (ImageView) view.findViewById(ViewIds.showLockBtn);
        view.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        // The first hide is scheduled as soon as the view is built, so the icon disappears 3000 ms
        // after the overlay appears unless it is tapped.
        hideHandler.sendEmptyMessageDelayed(0, 3000);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("PLock onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Auto-next is turned on when the lock overlay is visible at pause, and off when it is
            // hidden.
            if (getActivity() instanceof PlayerActivity) {
                ((PlayerActivity) getActivity()).setAutoNext(!isHidden());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
