package cn.drarito.player.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.listener.ListenerDispatcher;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.c.c.d.player.PlayerSet;
import cn.drarito.player.types.PlayerState;

/**
 * <h1>视频播放管理器。</h1>
 * <p>提供媒体项目及播放相关的管理，包括播放控制，播放状态管理，播放事件通知等。</p>
 *
 */
public abstract class PlayerFacade {

    private static PlayerFacade instance = null;

    /**
     * 初始化，设置上下文和播放器集。
     */
    public final static void init(Context context, PlayerSet playerSet) {
        PlayerManager.init(context, playerSet);
        instance = new BaseVideoManager();
    }

    /**
     * 获取实例。
     */
    public final static PlayerFacade getInstance() {
        return instance;
    }

    /**
     * 获取当前播放对象
     */
    public abstract MediaItem getPlayItem();

    /**
     * <p>启动播放，使用上一次停止时保存的播放信息或者默认的播放信息（如果是第一次播放）。</p>
     *
     * @param intent 播放控制传递参数对象
     */
    public abstract void start(Context context, Bundle intent);

    /**
     * <p>使用指定的起始位置启动播放。</p>
     *
     * @param position 播放起始位置，单位为毫秒
     * @param intent   播放控制传递参数对象
     */
    public abstract void startAt(Context context, Bundle intent, int position);

    /**
     * <p>启动播放，使用指定的播放容器。</p>
     *
     * @param intent 播放控制传递参数对象
     * @param view   显示容器视图
     */
    public final void bindSurface(Context context, Bundle intent, SurfaceView view) {
        PlayerManager.getInstance().start2(context, intent, view);
    }

    /**
     * <p>使用指定的媒体项目信息启动播放。</p>
     *
     * @param intent 播放控制传递参数对象
     * @param clip   媒体项目对象
     * @param from   用户操作方式
     *               See {@link cn.drarito.player.manager.PlaySource}
     */
    public abstract void playItem(Context context, Bundle intent, MediaItem clip, PlaySource from);

    /**
     * <p>启动或者停止自动播放。</p>
     *
     * @param intent   播放控制传递参数对象
     * @param autoPlay 是否自动播放，true - 自动播放, false - 停止自动播放
     */
    public abstract void setAutoPlay(Context context, Bundle intent, boolean autoPlay);

    /**
     * <p>获取播放状态。</p>
     *
     * @return 播放状态值：
     *         <li>-1 异常，播放错误</li>
     *         <li>0 停止</li>
     *         <li>1 播放中</li>
     *         <li>2 暂停</li>
     *         <li>3 缓冲</li>
     *         <li>4 不支持，该播放URL不支持</li>
     *         <li>5 打开，正在获取播放，或 者播放器处于打开模式</li>
     */
    public abstract int getStatus();

    /**
     * <p>暂停播放。</p>
     */
    public abstract void pause(Context context, Bundle intent);

    /**
     * 获取当前播放主流码率，单位为bps。
     */
    public abstract int getBitrate();

    /**
     * <p>获取媒体项目时长。</p>
     *
     * @return 媒体项目时长，单位为毫秒
     */
    public abstract int getDurationSec();

    /**
     * 获取当前播放地址。
     */
    public abstract String getPlayUrl();

    /**
     * <p>获取播放逻辑位置。</p>
     */
    public abstract int getPosition();

    public final ListenerDispatcher getDataHolder() {
        return dataHolder;
    }

    public final PlayerState getStats() {
        return PlayerManager.getInstance().getStatus();
    }

    private ListenerDispatcher dataHolder = new ListenerDispatcher();

}
