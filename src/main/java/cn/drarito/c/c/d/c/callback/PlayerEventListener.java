/*
 * Serializable listener notified with either a program item or a playback object, each paired with
 * a PlayerCallback.
 */
package cn.drarito.c.c.d.c.callback;

import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.c.c.a.a.model.ProgramItem;

import java.io.Serializable;

public interface PlayerEventListener extends Serializable{
    public void notifyEvent(ProgramItem item, PlayerCallback callback);

    public void notifyEvent(Playback playback, PlayerCallback callback);
}
