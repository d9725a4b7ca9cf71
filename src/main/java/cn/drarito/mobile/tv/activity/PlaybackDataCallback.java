/*
 * Receives the result of PlayUrlCache.loadUrlWithCallback started by PlayerExitListener, and
 * restarts playback in the no-continue mode. A loaded Program replaces currentVideo and is played.
 * A null result plays the parent of the current video instead. Errors and progress callbacks do
 * nothing.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;

class PlaybackDataCallback implements LoadListener{
    final PlayerExitListener parent;

    PlaybackDataCallback ( PlayerExitListener listener ) {
        parent = listener;
    }

    @Override
    public void onSuccess (    Object content ) {
        // Non-null content is cast to Program, so the loader must deliver a Program here.
        if ( content != null ) {
            parent.activity.currentVideo = ( Program ) content;
            parent.activity.startVideo ( parent.activity.currentVideo , ContinueMode . NOCONTINUE );
        }
        else {
            // currentVideo is left unchanged on this path; only its parent is passed to
            // startVideo.
            parent.activity.startVideo ( parent.activity.currentVideo.getParent ( ) , ContinueMode . NOCONTINUE );
        }
    }

    @Override
    public void onError (    Throwable t ) {
    }

    @Override
    public void onStart (    ) {
    }

    @Override
    public void onLoading (    ) {
    }

	@Override
	public void onFinish() {
	}
}
