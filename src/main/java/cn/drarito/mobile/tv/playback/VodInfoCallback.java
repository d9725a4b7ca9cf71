/*
 * Fills the player's program info panel when VOD details load: the title, director, actor,
 * language, duration, and a poster loaded with Glide from the folder's URL. The other load
 * callbacks are empty, so a failed load leaves the panel unchanged.
 */
package cn.drarito.mobile.tv.playback;

import com.bumptech.glide.Glide;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.util.StringUtils;

@SuppressWarnings("ucd")
class VodInfoCallback implements LoadListener {

    final PlayerControllerFragment player;

    VodInfoCallback(PlayerControllerFragment p) {
        player=p;
    }

    @Override
    public void onSuccess(Object obj) {
        // The loaded object must be a Folder; any other type throws ClassCastException.
        Folder vodFolder = ((Folder) obj);
        player.programHolder.titleText.setText(vodFolder.getName());
        // The director, actor and language fields are each rewritten when still empty or when the
        // new value is non-empty. A blank loaded value therefore never replaces existing text, and
        // a null value is formatted as an empty string.
        if (player.programHolder.startTimeText.getText().equals("") ||
                !StringUtils.isEmpty(vodFolder.getDirector())) {
            player.programHolder.startTimeText.setText(String.format(player.activity.getString(StringResources.vod_director),
                    vodFolder.getDirector() == null ? "" : vodFolder.getDirector()));
        }
        if (player.programHolder.endTimeText.getText().equals("") ||
                !StringUtils.isEmpty(vodFolder.getActor())) {
            player.programHolder.endTimeText.setText(String.format(player.activity.getString(StringResources.vod_actor),
                    vodFolder.getActor() == null ? "" : vodFolder.getActor()));
        }
        if (player.programHolder.durationText.getText().equals("") ||
                !StringUtils.isEmpty(vodFolder.getLanguage())) {
            player.programHolder.durationText.setText(String.format(player.activity.getString(StringResources.vod_language),
                    vodFolder.getLanguage() == null ? "" : vodFolder.getLanguage()));
        }
        // Duration is always rewritten. A value of zero or less fills the format with an empty
        // string; otherwise the player's formatTime output is used.
        player.programHolder.infoText.setText(String.format(player.activity.getString(StringResources.vod_duration),
                vodFolder.getDuration() > 0 ? player.formatTime(vodFolder.getDuration()) : ""));
        // Without a URL, the current icon is kept.
        if (!StringUtils.isEmpty(vodFolder.getUrl())) {
            Glide.with(player.activity).load(vodFolder.getUrl()).into(player.programHolder.iconView);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(Throwable ex) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onFinish() {
    }
}
