/*
 * Holds the URLs and flags from one play request result. The PlayRequest constructor copies them
 * field by field, while the empty constructor leaves them unset. Setters let callers add backup,
 * auth and DRM data later.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.api.request3.PlayRequest;
import cn.drarito.player.types.StreamType;

import java.io.Serializable;

/**
 * 播放URI数据封装
 */
public class PlayInfo implements Serializable {

	// 主播放链接
	private String playUrl = null;

	private String spareUrl = null;

	private String backupUrl = null;

	private String extraUrl = null;

	private String authUrl = null;

	private boolean hlsPlayDrm = false;

	private boolean authFree = false;

	/**
	 * The PlayRequest constructor does not fill this; only setDrmInfo assigns it.
	 */
	private StreamType drmInfo;
	/**
	 * 空实现
	 */
	public PlayInfo() {

	}

	/**
	 * 构造播放URL
	 *
	 * @param request Api去请求播放链接
	 */
	public PlayInfo(PlayRequest request) {
		// A null request leaves every field at its default, meaning null strings and false flags.
		if (request != null) {
			// The main domain becomes the play URL, path2 the backup URL, aspect the extra URL and
			// the outsite URI the auth URL. The multi-play DRM flag becomes authFree.
			playUrl = request.getMainDomain();
			spareUrl = request.getSpareDomain();
			backupUrl = request.getPath2();
			extraUrl = request.getAspect();
			authUrl = request.getOutsiteUri();
			hlsPlayDrm = request.isHlsPlayDrm();
			authFree = request.isMultPlayDrm();
		}
	}

	/**
	 * @return 获取主播放链接
	 */
	public String getPlayUrl() {
		return playUrl;
	}

	public void setDrmInfo(StreamType drmInfo){
		this.drmInfo = drmInfo;
	}

	public void setBackupUrl(String backupUrl){
		this.backupUrl = backupUrl;
	}

	public void setAuthFree(boolean authFree){
		this.authFree = authFree;
	}

	/**
	 * @return 获取备播放链接
	 */
	public String getBackupUrl() {
		return backupUrl;
	}

	public void setAuthUrl(String authUrl){
		this.authUrl = authUrl;
	}

	/**
	 * @return 封装其他类型字段
	 */
	public String getExtraUrl() {
		return extraUrl;
	}

	public String getAuthUrl(){
		return authUrl;
	}

	public boolean isAuthFree(){
		return authFree;
	}

	public StreamType getDrmInfo() {
		return drmInfo;
	}
}
