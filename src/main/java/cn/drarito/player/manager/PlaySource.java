/*
 * Lists where a playback was started from; each constant carries a numeric code that PlayReporter
 * sends as the et field.
 */
package cn.drarito.player.manager;

import java.io.Serializable;

public enum PlaySource implements Serializable {

    NOT_EXPLICITLY(10),
    ACTIVE(11),
    PREVIEW(12),
    FAVORITE(13),
    VIEW_HISTORY(14),
    SEARCH(15),
    SMARTPLAY(20),
    OPENCHANNEL(30);

    private int code = 0;

    private PlaySource(int c) {
        code = c;
    }

    public int getCode() {
        return code;
    }

}
