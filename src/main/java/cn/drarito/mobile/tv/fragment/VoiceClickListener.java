/*
 * Reacts only to the imageBtn view. If RemoteController is not connected, it calls
 * MediaScanner.ensureConnected with the activity, and that click does not start speech
 * recognition. If it is connected, the fragment's startRecognition runs.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.RemoteController;

class VoiceClickListener implements View.OnClickListener {
    final VoiceFragment fragment;

    VoiceClickListener(VoiceFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.imageBtn) {
            RemoteController controller = RemoteController.getInstance();
            if (!controller.isConnected()) {
                MediaScanner.ensureConnected(fragment.getActivity());
            } else {
                fragment.startRecognition();
            }
        }
    }
}
