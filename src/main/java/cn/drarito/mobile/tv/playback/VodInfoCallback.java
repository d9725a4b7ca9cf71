package cn.drarito.mobile.tv.playback;

import com.bumptech.glide.Glide;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.sdk.common.util.TextUtil;

@SuppressWarnings("ucd")
class VodInfoCallback implements LoadListener {

    final PlayerControllerFragment player;

    VodInfoCallback(PlayerControllerFragment p) {
        player=p;
    }

    @Override
    public void onSuccess(Object obj) {
        Folder vodFolder = ((Folder) obj);
        player.infoViews.titleView.setText(vodFolder.getName());
        if (player.infoViews.directorView.getText().equals("") ||
                !TextUtil.isEmpty(vodFolder.getDirector())) {
            player.infoViews.directorView.setText(String.format(player.activity.getString(StringResources.vod_director),
                    vodFolder.getDirector() == null ? "" : vodFolder.getDirector()));
        }
        if (player.infoViews.actorView.getText().equals("") ||
                !TextUtil.isEmpty(vodFolder.getActor())) {
            player.infoViews.actorView.setText(String.format(player.activity.getString(StringResources.vod_actor),
                    vodFolder.getActor() == null ? "" : vodFolder.getActor()));
        }
        if (player.infoViews.languageView.getText().equals("") ||
                !TextUtil.isEmpty(vodFolder.getLanguage())) {
            player.infoViews.languageView.setText(String.format(player.activity.getString(StringResources.vod_language),
                    vodFolder.getLanguage() == null ? "" : vodFolder.getLanguage()));
        }
        player.infoViews.durationView.setText(String.format(player.activity.getString(StringResources.vod_duration),
                vodFolder.getDuration() > 0 ? player.formatTime(vodFolder.getDuration()) : ""));
        if (!TextUtil.isEmpty(vodFolder.getUrl())) {
            Glide.with(player.activity).load(vodFolder.getUrl()).into(player.infoViews.posterView);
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
