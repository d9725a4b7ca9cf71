/*
 * Shows three entries, pictures, music and video, and opens the matching push activity when one is
 * tapped. The fragment itself is the click listener for all three, telling them apart by view id.
 * The context used to start activities is taken from the host activity when the view is built.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PushMusicActivity;
import cn.drarito.mobile.tv.activity.PushPictureActivity;
import cn.drarito.mobile.tv.activity.PushVideoActivity;
import cn.drarito.mobile.tv.download.RemoteController;

public class PushFragment extends Fragment implements View.OnClickListener{

    private Context context;

    public static String filePrefix = "file://";

    /**
     * Static accessor for the RemoteController singleton, usable without a PushFragment instance.
     */
    public static RemoteController getPushManager() {
        return RemoteController.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below are ignored.
        if (v.getId() == ViewIds.relativeLayoutPicture) {
            Intent intent = new Intent(context, PushPictureActivity.class);
            context.startActivity(intent);
        }else if (v.getId() == ViewIds.relativeLayoutMusic) {
            Intent intent = new Intent(context, PushMusicActivity.class);
            context.startActivity(intent);
        }else if (v.getId() == ViewIds.relativeLayoutVedio) {
            Intent intent = new Intent(context, PushVideoActivity.class);
            context.startActivity(intent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(LayoutRes.fragment_push, container, false);

        View layoutPicture = view.findViewById(ViewIds.relativeLayoutPicture);
        layoutPicture.setOnClickListener(this);

        View layoutMusic = view.findViewById(ViewIds.relativeLayoutMusic);
        layoutMusic.setOnClickListener(this);

        View layoutVideo = view.findViewById(ViewIds.relativeLayoutVedio);
        layoutVideo.setOnClickListener(this);

        // Set here after the listeners are attached; clicks can only arrive once the returned view
        // is shown, by which time context holds the activity.
        context = getActivity();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
