/*
 * Keeps one registry for each kind of listener and sends each event to every listener of that
 * kind. addListener skips null and duplicates, and removeListener skips null. Each dispatch method
 * copies its list first, then calls the listeners one by one. It logs any exception, so one
 * listener that fails or has the wrong type does not stop the rest. The lists are synchronized, so
 * one thread can register while another dispatches without extra locking.
 */
package cn.drarito.player.listener;

import android.util.Log;

import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.error.PlayerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 事件发送
 */
public class ListenerDispatcher {

    /**
     * Holds ThreeIntListener instances, which dispatchThreeInts reads. IntListener instances are
     * kept in intListenersList.
     */
    private List intListeners = Collections.synchronizedList(new ArrayList());
    private List infoListeners = Collections.synchronizedList(new ArrayList());
    /**
     * Holds IntListener instances, which dispatchInt reads.
     */
    private List intListenersList = Collections.synchronizedList(new ArrayList());
    /**
     * Holds VideoEventListener instances, which dispatchVideoEvent reads.
     */
    private List videoEventListeners = Collections.synchronizedList(new ArrayList());
    private List videoListeners = Collections.synchronizedList(new ArrayList());
    private List videoInfoListeners = Collections.synchronizedList(new ArrayList());

    /**
     * contains uses equals, so adding the same listener twice keeps one entry. A null listener is
     * ignored.
     */
    private final void addListener(List list, Object object){
        if (object != null && !list.contains(object)){
            list.add(object);
        }
    }

    /**
     * Removing a listener that was never added does nothing, and null is ignored.
     */
    private final void removeListener(List list, Object object){
        if (object != null ){
            list.remove(object);
        }
    }


    public void dispatchInt(int value) {
        // The copy takes the list's lock once through toArray. Listeners can therefore add or
        // remove themselves during the loop without a ConcurrentModificationException, and those
        // changes take effect from the next dispatch.
        ArrayList list = new ArrayList(intListenersList);

        for (Object obj : list) {
            // The cast is inside the try, so a ClassCastException is logged the same way as a
            // listener failure.
            try {
                ((IntListener) obj).onIntChanged(value);
            } catch (Exception err) {
                Log.e(ListenerDispatcher.class.getSimpleName(), err.getMessage(), err);
            }
        }
    }

    /**
     * Passes the three values, in this order, to every ThreeIntListener without checking or
     * changing them.
     */
    public void dispatchThreeInts(int status, int currentTime, int totalTime) {
        ArrayList list = new ArrayList(intListeners);

        for (Object obj : list) {
            try {
                ((ThreeIntListener) obj).onThreeInts(status, currentTime, totalTime);
            } catch (Exception err) {
                Log.e(ListenerDispatcher.class.getSimpleName(), err.getMessage(), err);
            }
        }
    }

    public void dispatchVideoEvent(MediaItem program) {
        ArrayList list = new ArrayList(videoEventListeners);

        for (Object obj : list) {
            try {
                ((VideoEventListener) obj).onVideoEvent(program);
            } catch (Exception err) {
                Log.e(ListenerDispatcher.class.getSimpleName(), err.getMessage(), err);
            }
        }
    }

    public void dispatchVideoInfo(MediaItem program,PlayInfo info){
        ArrayList<Object> list = new ArrayList<Object>(videoInfoListeners);
        for (Object obj : list) {
            try {
                ((VideoInfoListener) obj).onVideoInfo(program,info);
            } catch (Exception err) {
                Log.e(ListenerDispatcher.class.getSimpleName(), err.getMessage(), err);
            }
        }
    }

    public void dispatchInfo(PlayerException info){
        ArrayList list = new ArrayList(infoListeners);

        for (Object obj : list) {
            try {
                ((InfoListener) obj).onInfo(info);
            } catch (Exception err) {
                Log.e(ListenerDispatcher.class.getSimpleName(), err.getMessage(), err);
            }
        }
    }

    public final void addIntListener(IntListener listener) {
        addListener(intListenersList, listener);
    }

    public final void addVideoListener(VideoListener listener) {
        addListener(videoListeners,listener);
    }

    public final void addInfoListener(InfoListener infoListener) {
        addListener(infoListeners,infoListener);
    }

    public final void addThreeIntListener(ThreeIntListener listener) {
        addListener(intListeners,listener);
    }

    public final void addVideoEventListener(VideoEventListener listener) {
        addListener(videoEventListeners, listener);
    }


    public void dispatchVideo(MediaItem program) {
        ArrayList list = new ArrayList(videoListeners);

        for (Object obj : list) {
            try {
                ((VideoListener) obj).onVideo(program);
            } catch (Exception err) {
                Log.e(ListenerDispatcher.class.getSimpleName(), err.getMessage(), err);
            }
        }
    }

    public final void removeIntListener(IntListener listener) {
        removeListener(intListenersList,listener);

    }

    public final void removeVideoListener(VideoListener listener) {
        removeListener(videoListeners,listener);

    }

    public final void removeInfoListener(InfoListener listener) {
        removeListener(infoListeners,listener);
    }

    public final void removeThreeIntListener(ThreeIntListener listener) {
        removeListener(intListeners,listener);
    }

    public final void removeVideoEventListener(VideoEventListener listener) {
        removeListener(videoEventListeners, listener);
    }
}
