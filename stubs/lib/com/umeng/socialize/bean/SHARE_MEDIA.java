// Stand-in for the Umeng share SDK (U-Share 6.x), which can't be had here:
// only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	SINA,
	QQ,
	QZONE
}
