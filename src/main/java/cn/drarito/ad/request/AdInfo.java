/*
 * Holds one ad: the fields shared by a whole list (Lid, LogUrl, size), the per-ad fields, and
 * cache bookkeeping. The parsers in AdLoadTask fill it one setter at a time. applyCacheTime then
 * sets the cache minutes and the load time, and isExpired compares the time since loading with
 * those minutes.
 */
package cn.drarito.ad.request;

/**
 * 宣传类
 * */
public class AdInfo {

	private String url;
	private String logUrl;
	/**
	 * lid, adType and aid start at -1 until a parser assigns them; a missing JSON value still
	 * arrives as 0.
	 */
	private int lid = -1;
	private int width;
	private int height;
	private int adType = -1;
	private int aid = -1;
	private String linkUrl;
	private String content;
	private String materialPath;
	private int materialTime;
	//缓存时间 按分钟计算 缺省60分钟
	private int cacheMinutes;
	//加载时间
	private long loadTime;
	
	public AdInfo() {
		// empty
	}

	public String getUrl() {
		return url;
	}

    public void setCacheMinutes(int minutes) {
        cacheMinutes = minutes;
    }

    public void setLoadTime(long value) {
        loadTime = value;
    }

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setMaterialTime(int value) {
		this.materialTime = value;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public int getMaterialTime() {
		return materialTime;
	}

	public void setMaterialPath(String materialPath) {
		this.materialPath = materialPath;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getAdType() {
		return adType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLid(int lid) {
		this.lid = lid;
	}

	public int getLid() {
		return lid;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}
	
	public int getAid() {
		return aid;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getMaterialPath() {
		return materialPath;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getContent() {
		return content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

    /**
     * A cacheMinutes of zero or less is replaced by 60 and stored back. Example: with 60 minutes
     * the limit is 3,600,000 ms, so an ad loaded 3,600,001 ms ago is expired and one loaded
     * exactly 3,600,000 ms ago is not. An ad whose load time was never set keeps loadTime 0 and
     * counts as expired.
     */
    public boolean isExpired() {
        if (cacheMinutes <= 0)
            cacheMinutes = 60;
        return (System.currentTimeMillis() - loadTime) > (cacheMinutes * 60 * 1000);
    }
}
