package cn.drarito.playback.controller;

import android.content.Context;
import android.os.Bundle;

import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.d.player.Player;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.player.listener.ListenerDispatcher;
import cn.drarito.player.manager.PlayReporter;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.player.manager.PlaySource;

/**
 * 播放控制器的基类
 */
public abstract class PlayerController {

    /**
     * 当前要播放的内容
     */
    protected MediaItem playInfo = null;

    protected Context context = null;

    protected Bundle arguments = null;

    /**
     * 通过要播放的内容进行创建
     * 
     * @param item
     * @return 对应类型的控制器，不支持的类型返回 null
     */
    public static PlayerController create(MediaItem item) {
        PlayerController controller = null;
        if (item != null) {
            if (item.isCodOnly()) {
                controller = new VodPlayer();
            } else {
                switch (item.getType()) {
                    case VOD:
                    case SCHEDULE:
                    case LINK_VOD_CHILD:
                        controller = new VodController();
                        break;
                    case VIRTUAL_LIVE:
                        controller = new VirtualLiveController();
                        break;
                    case LIVE:
                        controller = new LivePlayer();
                        break;
                    case COD:
                        controller = new VodPlayer();
                        break;
                    default:
                        break;
                }
            }
        }
        return controller;
    }

    /**
     * 获取播放器
     */
    public final Player getPlaybackState() {
        return PlayerManager.getInstance();
    }

    /**
     * 获取播放状态持有者
     * 
     * @return
     */
    public final ListenerDispatcher getStatusHolder() {
        return PlayerFacade.getInstance().getDataHolder();
    }

    protected void onSetup() {

    }

    /**
     * 播放出错时的处理
     */
    protected void onError(PlayerException error) {

    }

    protected void onRestore() {

    }

    /**
     * 
     * @return
     */
    public PlayReporter getPlayerHelper() {
        return PlayReporter.getInstance();
    }

    /**
     * 开始播放
     * 
     * @param context
     *            播放所在的上下文
     * @param args
     *            播放参数
     * @param program
     *            播放的节目
     * @param startTime
     *            开始播放时间
     * @param playSrc
     *            播放的来源
     * 
     * @see PlaySource
     */
    public abstract void start(Context context, Bundle args, MediaItem program, int startTime, PlaySource playSrc);

    /**
     * 停止播放
     * 
     * @param recordHistory
     *            是否需要记录播放历史
     */
    public abstract void stop(boolean recordHistory);

    /**
     * 暂停播放
     * 
     * @see #resume()
     */
    public abstract void pause();

    /**
     * 恢复播放视频
     * 
     * @see #pause()
     */
    public abstract void resume();

    /**
     * 获取当前正在播放的内容时长，单位是秒
     * 
     * @see #getCurrentPosition()
     * @see #getPlayInfo()
     */
    public abstract int getDuration();

    /**
     * 获取当前播放到当前内容的位置，单位是秒
     * 
     * @see #seek2(int)
     * @see #getDuration()
     * @see #getElapsedTime()
     * @see #getPlayInfo()
     */
    public abstract int getCurrentPosition();

    /**
     * 获取当前已播放的时长，单位是秒
     * 
     * @see #getDuration()
     * @see #getCurrentPosition()
     * @see #getPlayInfo()
     */
    public abstract int getElapsedTime();

    /**
     * 在播放时，跳转到指定的位置进行播放
     * 
     * @param seek
     *            需要跳转到的播放点，单位是秒
     * @see #pause()
     * @see #resume()
     * @see #getDuration()
     * @see #getCurrentPosition()
     * @see #getPlayInfo()
     */
    public abstract void seek2(int seek);

    /**
     * 获取当前播放的内容
     * 
     * @see #start(Context, Bundle, MediaItem, int, PlaySource)
     */
    public abstract MediaItem getPlayInfo();

    /**
     * 获取状态类型标签，可为空
     */
    public abstract String getStatusLabel();

    /**
     * 
     * @return
     */
    public abstract int getPlayerType();

}
