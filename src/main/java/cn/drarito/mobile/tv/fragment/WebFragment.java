/*
 * Shows a configured web page inside a fragment. onCreateView inflates the layout, bindViews reads
 * the "action" and "title" arguments and looks up the views, then initWebView loads the URL from
 * buildUrl and sets up the WebView. Helper listeners, clients and the timeout runnable are built
 * with this fragment and can reach its package-private fields. goBack and canGoBack let the host
 * route the back key into WebView history. onPause and onResume forward the lifecycle to the
 * WebView.
 */
package cn.drarito.mobile.tv.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;

/**
 * web内容片段
 * 
 */
public class WebFragment extends Fragment {
	/** 上下文 */
	private Context activity;
	/**
	 * Null until bindViews runs in onCreateView, which is why goBack and canGoBack test for null.
	 */
	WebView webView;
	/** 加载失败重试视图 */
	View retryView;
	/** 返回键 */
	View backView;
	/** 加载中动画视图 */
	ItvPlayerLoadingView loadingView;
	/** 标题 */
	private TextView titleView;
	/** 启动类型--会员中心或者社区中心 */
	private int action = 0;
	/** 消息处理 */
	Handler handler = new Handler();
	/** 是否加载失败 */
	boolean loadFailed = false;
	/** 点击侦听器 */
	private View.OnClickListener clickListener = new WebClickListener(this);
	/**
	 * Created with the field initialisers, before any view is bound, so at that point the view
	 * fields it can reach are still null.
	 */
	Runnable timeoutRunnable = new LoadingTimeoutRunnable(this);

	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// When action is not 1001 this loads an empty URL, because buildUrl adds nothing else.
		webView.loadUrl(buildUrl());
		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		// 缓存文件
		webView.getSettings().setAppCacheEnabled(false);
		// With app cache off and LOAD_NO_CACHE, every load goes to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置背景为透明
		webView.setBackgroundColor(0);
		// Colour 0 is fully transparent ARGB, and the background drawable's alpha is cleared too.
		webView.getBackground().setAlpha(0);

		// Both clients receive this fragment, so page and progress events can act on its views and
		// state.
		webView.setWebViewClient(new WebPageClient(this));

		// 设置页面的请求进度
		webView.setWebChromeClient(new WebProgressClient(this));
	}

	/**
	 * 构造url,根据自己的需求修改url
	 */
	private String buildUrl() {
		// 参数初始化
		StringBuilder url = new StringBuilder();
		// 社区中心接口
		if (action == 1001) {
			// Only action 1001 supplies a base. For any other action url stays empty, the
			// parameter block is skipped and "" is returned.
			url.append(ConfigCache.getValue("cn.drarito.api.config.domain.COMMUNITY"));
		}
		// 返回url
		if (url.length() != 0) {
			// url拼接&或者?实体参数
			if (url.lastIndexOf("/") + 1 == url.length()) {// 判断依据：当前地址最后一位（从0开始）
															// +1 ==
															// 固定的字符串长度，那么将不用拼接"/"
				url = url.deleteCharAt(url.lastIndexOf("/"));
			}
			if (url.indexOf("?") == -1) {
				url.append("?");
			} else {
				url.append("&");
			}
			// 添加实体参数
			// 1.当前系统语言
			url.append("lg=" + ItvSdk.getLanguageName());
			// 2.机顶盒型号
			url.append("&dt=" + ItvSdk.getProductId());
			// 3.机顶盒平台标识
			url.append("&pt=" + ItvSdk.getStbFlag());
			// 4.用户token
			url.append("&u=" + ConfigCache.getUserToken());
			// 5.用户ID
			url.append("&uname=" + ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"));
			// 6.调试标记
			url.append("&ec=" + (ItvSdk.isLogEnabled() ? "1" : "0"));
			// 7.当前版本号
			url.append("&version=" + ItvSdk.getAppVersion());

			// 8.如果oidV1不为空
			String oidV1 = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
			// Optional parameters are added only when the configured value is non-empty.
			if (!StringUtils.isEmpty(oidV1))
				url.append("&oid=" + oidV1);

			// 9.如果cityId不为空
			String cityId = ConfigCache.getValue("cn.drarito.api.config.auth.CITY_ID");
			if (!StringUtils.isEmpty(cityId))
				url.append("&ctid=" + cityId);

			// 10.如果key不为空
			String key = ConfigCache.getValue("cn.drarito.api.config.auth.CHECK_KEY");
			if (!StringUtils.isEmpty(key))
				url.append("&checkkey=" + key);

		}
		// 日志中不输出含用户token和校验key的参数部分
		int queryStart = url.indexOf("?");
		// Logs only the part before "?", keeping the token and check key out of the log. With no
		// query, the whole URL is logged, which is empty for actions other than 1001.
		Log.d("itvapp", "web frament url=" + (queryStart == -1 ? url.toString() : url.substring(0, queryStart)));
		// 返回
		return url.toString();
	}

	/**
	 * 绑定视图
	 * 
	 * @param container
	 */
	public void bindViews(View container) {
		// 得到当前上下文
		activity = this.getActivity();
		// 获取传递数据
		action = getArguments().getInt("action", 0);
		// 获取内容框
		webView = (WebView) container.findViewById(ViewIds.content);
		// 加载失败重试空间
		retryView = container.findViewById(ViewIds.retry);
		// 加载中动画视图
		loadingView = (ItvPlayerLoadingView) container.findViewById(ViewIds.loading);
		// 获取标题，首次加载显示缺省
		titleView = (TextView) container.findViewById(ViewIds.txt_title);
		// 获取返回按钮
		backView = container.findViewById(ViewIds.back_img);
		// 设置标题
		titleView.setText(getArguments().getString("title", ""));
		// 绑定监听
		retryView.setOnClickListener(clickListener);
		// Retry and back share one listener, which must tell them apart by the clicked view.
		backView.setOnClickListener(clickListener);
	}

	/**
	 * 返回上一级
	 */
	public boolean goBack() {
		// True means the back press was consumed by moving back in page history. False leaves it
		// to the caller, including before the view exists.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * 是否可以返回上一级
	 */
	public boolean canGoBack() {
		if (webView != null && webView.canGoBack()) {
			return true;
		}
		return false;
	}

	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载内容布局
		final View rootView = inflater.inflate(LayoutRes.frament_web_layout, container, false);
		// 绑定视图
		bindViews(rootView);
		// 初始化WebView
		initWebView();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Assumes onCreateView has already set webView.
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

}
