package cn.drarito.mobile.tv.activity;

/**
 * 网页里的 JS 对象 "client"; 页面调用的方法不在首个提交里, 这里只保留对页面的引用
 */
class WebFrameActivityRef {
	final WebFrameActivity activity;

	WebFrameActivityRef(WebFrameActivity activity) {
		this.activity = activity;
	}
}
