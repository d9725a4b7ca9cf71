/*
 * Handles player touch input through a GestureDetector backed by FlingGestureListener and switches
 * among live channels. One shared instance holds the current channel, set by the player, and a
 * channel list that ChannelListRequest loads in the background, storing it in onSuccess and
 * clearing it in onError2. switchChannel, given "next" or "pre", picks a neighbour by list
 * position or by numeric title and opens PlayerActivity with it. Until the list has arrived, or
 * after reset, switching does nothing.
 */
package cn.drarito.mobile.tv.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ChannelListRequest;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.mobile.tv.activity.PlayerActivity;

import java.util.List;

public class GestureController implements RequestListener {
    private static GestureController instance = null;
    /**
     * Taken from the first context only; later contexts from getInstance do not replace it.
     */
    AudioManager audioManager;
    private Context context = null;
    private GestureDetector gestureDetector = null;
    boolean enabled = true;
    private MediaItem currentChannel = null;
    private List channelList = null;
    /**
     * Read once from the first Activity's display and kept when getInstance later swaps the
     * context.
     */
    private int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Once a call passes the one-second check, this is reset before the other checks, so a call
     * that then switches nothing still starts a new interval.
     */
    private Long lastSwitchTime = Long.valueOf(System.currentTimeMillis());

    /**
     * The first context must be an Activity, or the cast for display metrics throws
     * ClassCastException.
     */
    private GestureController(Context context) {
        this.context = context;
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        this.gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        new ChannelListRequest().execute(this);
    }

    /**
     * A different context replaces the stored one and gets a new detector; screen size, audio
     * manager and the loaded list stay.
     */
    public static GestureController getInstance(Context context) {
        if (instance == null) {
            instance = new GestureController(context);
        } else if (instance.context != context) {
            instance.context = context;
            instance.gestureDetector = new GestureDetector(context, new FlingGestureListener(instance));
        }
        return instance;
    }

    void switchChannel(String param) {
        if (System.currentTimeMillis() - this.lastSwitchTime.longValue() < 1000) {
            Log.d("itvapp", "GestureUtils 切台间隔不足一秒");
        } else {
            this.lastSwitchTime = Long.valueOf(System.currentTimeMillis());
            // Switching applies only while the current item is LIVE or VIRTUAL_LIVE and a
            // non-empty list has loaded.
            if (this.currentChannel == null || this.channelList == null || this.channelList.size() <= 0 || (this.currentChannel.getType() != VideoCategory.LIVE && this.currentChannel.getType() != VideoCategory.VIRTUAL_LIVE)) {
                return;
            }
            MediaItem channelTmp = null;
            MediaItem minChannel = (MediaItem) this.channelList.get(0);
            MediaItem maxChannel = (MediaItem) this.channelList.get(0);
            try {
                boolean isExit = false;
                int index = 0;
                int tmpNumber = 0;
                // Titles are parsed as integers; a non-numeric title, or an element that fails the
                // Folder or MediaItem cast, throws and is swallowed by the catch below, and no
                // switch happens.
                int currentNumber = this.currentChannel != null ? Integer.parseInt(this.currentChannel.getTitle()) : 0;
                int i = 0;
                // The scan stops at the current channel's id; the nearest, min and max values
                // cover only earlier items and are used only when it is not found.
                while (i < this.channelList.size()) {
                    if (this.currentChannel.getId().equals(((Folder) this.channelList.get(i)).getId())) {
                        isExit = true;
                        index = i;
                        break;
                    }
                    int temp = Integer.parseInt(((Folder) this.channelList.get(i)).getTitle());
                    if ("next".equals(param)) {
                        // Tracks the smallest number above the current one; with titles 1, 5, 9
                        // and current 7 not in the list, "next" picks 9.
                        if (temp > currentNumber && (channelTmp == null || (channelTmp != null && temp < tmpNumber))) {
                            channelTmp = (MediaItem) this.channelList.get(i);
                            tmpNumber = Integer.parseInt(channelTmp.getTitle());
                        }
                    } else if ("pre".equals(param) && temp < currentNumber && (channelTmp == null || (channelTmp != null && temp > tmpNumber))) {
                        channelTmp = (MediaItem) this.channelList.get(i);
                        tmpNumber = Integer.parseInt(channelTmp.getTitle());
                    }
                    if (!(minChannel == null || maxChannel == null)) {
                        if (temp > Integer.parseInt(maxChannel.getTitle())) {
                            maxChannel = (MediaItem) this.channelList.get(i);
                        } else if (temp < Integer.parseInt(minChannel.getTitle())) {
                            minChannel = (MediaItem) this.channelList.get(i);
                        }
                    }
                    i++;
                }
                // Found by id, the move wraps around the list; at index 2 of 3 items "next" gives
                // index 0, and at index 0 "pre" gives the last.
                if (isExit) {
                    if ("next".equals(param)) {
                        if (index + 1 < this.channelList.size()) {
                            index++;
                        } else {
                            index = 0;
                        }
                        channelTmp = (MediaItem) this.channelList.get(index);
                    } else if ("pre".equals(param)) {
                        if (index == 0) {
                            index = this.channelList.size() - 1;
                        } else {
                            index--;
                        }
                        channelTmp = (MediaItem) this.channelList.get(index);
                    }
                } else if ("next".equals(param)) {
                    // Past the end of the numbering it wraps: with titles 1, 5, 9 and current 10,
                    // "next" picks 1.
                    if (currentNumber >= Integer.parseInt(maxChannel.getTitle())) {
                        channelTmp = minChannel;
                    }
                } else if ("pre".equals(param) && currentNumber <= Integer.parseInt(minChannel.getTitle())) {
                    channelTmp = maxChannel;
                }
                // Any other case without a candidate, including an unknown param, falls back to
                // the first list item.
                if (channelTmp == null) {
                    channelTmp = (MediaItem) this.channelList.get(0);
                }
                if (channelTmp != null) {
                    Intent intent = new Intent(this.context, PlayerActivity.class);
                    intent.putExtra("PARM_VEDIO", channelTmp);
                    this.context.startActivity(intent);
                }
            } catch (Exception e) {
            }
            return;
        }
    }

    /**
     * Until the new request succeeds, channelList is null and switchChannel returns early.
     */
    public void reset() {
        this.channelList = null;
        new ChannelListRequest().execute(this);
    }

    public void setCurrentChannel(MediaItem currentChannel) {
        this.currentChannel = currentChannel;
    }

    @Override
    public void onSuccess(RequestTag tag) {
        // Results from any other request type are ignored.
        if (tag != null && (tag instanceof ChannelListRequest)) {
            this.channelList = ((ChannelListRequest) tag).getChannels();
        }
    }

    @Override
    public void onError2(RequestTag tag, Throwable ex) {
        this.channelList = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the detector's verdict on whether the event was consumed.
     */
    public boolean handleTouch(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}
