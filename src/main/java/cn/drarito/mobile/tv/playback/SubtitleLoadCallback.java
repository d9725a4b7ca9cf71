/*
 * Shows the subtitle button and fills the subtitle list with the loaded entries once the subtitle
 * load succeeds.
 */
package cn.drarito.mobile.tv.playback;

import android.view.View;

import cn.drarito.mobile.tv.adapter.SubtitleAdapter;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;

import java.util.List;

class SubtitleLoadCallback extends LoadCallbackBase {
    final VodPlayerFragment fragment;

    SubtitleLoadCallback(VodPlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        List list = (List) result;
        // The button is made visible before the adapter is set, whatever the list holds, including
        // an empty list.
        fragment.subtitleButton.setVisibility(View.VISIBLE);
        SubtitleAdapter adapter = new SubtitleAdapter(fragment.getActivity(), list);
        fragment.subtitleListView.setAdapter(adapter);
    }
}
