/*
 * Runnable that, when run, copies the PlayInfo stored under "urlInfo" in its bundle into the
 * manager's urlInfo field.
 */
package cn.drarito.c.c.d.player;

import android.os.Bundle;

import cn.drarito.c.c.a.a.cache.PlayInfo;

class UrlInfoUpdater implements Runnable {
    final PlayerManager manager;
    private final Bundle urlInfoBundle;

    UrlInfoUpdater(PlayerManager pm, Bundle b) {
        this.manager = pm;
        this.urlInfoBundle = b;
    }

    @Override
    public void run() {
        // A null bundle leaves urlInfo unchanged, while a bundle without the key sets it to null.
        if (null != urlInfoBundle) {
            PlayInfo u = (PlayInfo) urlInfoBundle.getSerializable("urlInfo");
            manager.urlInfo = u;
        }
    }
}
