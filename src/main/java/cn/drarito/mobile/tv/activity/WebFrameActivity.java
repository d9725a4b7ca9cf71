/*
 * Shows one of several web pages in a WebView, chosen by the integer "action" extra. initViews
 * reads the action and sets the matching title. initWebView then configures the WebView and loads
 * the URL from buildUrl. buildUrl picks a base from configured domains and adds language, product,
 * device, user-token and version parameters. Back navigation walks the web history before it
 * closes the screen. The agree, decline and close buttons serve the license page.
 */
package cn.drarito.mobile.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;

/**
 * 按 action 加载注册、订购、关于等网页
 */
public class WebFrameActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Defaults to 0, the register page, when the extra is missing; it must be set before buildUrl
	 * runs.
	 */
	private int action = 0;
	WebView webView;
	/**
	 * Only the retry click handling in this class makes it visible.
	 */
	ItvPlayerLoadingView loadingView;
	View retryView;

	private void initViews() {
		// Values 0 to 7 are mapped below; any other value leaves the title untouched and buildUrl
		// produces an empty URL.
		action = this.getIntent().getIntExtra("action", 0);
		TextView title = (TextView) this.findViewById(ViewIds.title);
		if (action == 0) {// 注册
			title.setText(this.getString(StringResources.title_register));
		} else if (action == 1) {// 套餐
			title.setText(this.getString(StringResources.title_package));
		} else if (action == 2) {// 订购
			title.setText(this.getString(StringResources.title_order));
		} else if (action == 5) {// 关于
			title.setText(this.getString(StringResources.title_about));
		} else if (action == 7) {// 社区
			title.setText(this.getString(StringResources.title_community));
		} else if (action == 4) {// 个人资料
			title.setText(this.getString(StringResources.title_myprofile));
		} else if (action == 6) {// 忘记密码
			title.setText(this
					.getString(StringResources.title_forgot_password));
		} else if (action == 3) {// 许可协议
			// The license page, action 3, replaces the normal title bar with its own license
			// header.
			this.findViewById(ViewIds.title_bar).setVisibility(View.GONE);
			this.findViewById(ViewIds.title_license).setVisibility(View.VISIBLE);
		}
		this.loadingView = (ItvPlayerLoadingView) this.findViewById(ViewIds.loading);
		this.retryView = this.findViewById(ViewIds.retry);
		// The agree, decline and close buttons must all exist in the layout, since a listener is
		// attached to each unconditionally.
		this.findViewById(ViewIds.btn_back).setOnClickListener(this);
		this.retryView.setOnClickListener(this);
		this.findViewById(ViewIds.agree).setOnClickListener(this);
		this.findViewById(ViewIds.decline).setOnClickListener(this);
		this.findViewById(ViewIds.close).setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		webView = (WebView) this.findViewById(ViewIds.content);

		// The WebView gets JavaScript and no caching, so every load goes to the network, plus the
		// SDK's user agent string.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.getSettings().setUserAgentString(ItvSdk.getUserAgent());
		
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
		// Page script can reach WebFrameActivityRef under the name "client".
		webView.addJavascriptInterface(new WebFrameActivityRef(this), "client");
		// loadUrl starts before the clients are set; both are attached on the same thread right
		// after the call.
		webView.loadUrl(buildUrl());

		webView.setWebViewClient(new WebFrameViewClient(this));
		webView.setWebChromeClient(new WebFrameChromeClient(this));
	}

	private String buildUrl() {
		StringBuilder url = new StringBuilder();
		String selfDomain = null;
		if (!StringUtils.isEmpty(ConfigCache.getSelfDomain())) {
			if (!ConfigCache.getSelfDomain().endsWith("/")) {
				selfDomain = ConfigCache.getSelfDomain() + "/";
			} else {
				selfDomain = ConfigCache.getSelfDomain();
			}
		}
		// Branches are tried in order, and each needs its action plus, for most, a non-empty
		// configured URL; if none matches, url stays empty and no parameters are added.
		if (action == 0 && StringUtils.isEmpty(ConfigCache.getRegisterDomain()) == false) {
			url.append(ConfigCache.getRegisterDomain());
		} else if (StringUtils.isEmpty(selfDomain) == false && action == 2) {
			url.append(selfDomain);
			url.append("order");
			String contentID = this.getIntent().getStringExtra("contentID");
			if (!StringUtils.isEmpty(contentID))
				url.append("?content=" + contentID);
		} else if (!StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.PACKAGE_ORDER_URL")) && this.action == 1) {
			url.append(ConfigCache.getValue("cn.drarito.api.config.parm.PACKAGE_ORDER_URL"));
			Log.v("itvapp.ceshi", ConfigCache.getValue("cn.drarito.api.config.parm.PACKAGE_ORDER_URL"));
		} else if (action == 3 && !StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.LICENSE_URL"))) {
			// The license URL is returned as configured, without the common parameters below.
			return ConfigCache.getValue("cn.drarito.api.config.parm.LICENSE_URL");
		} else if (action == 7 && !StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.domain.COMMUNITY"))) {
			url.append(ConfigCache.getValue("cn.drarito.api.config.domain.COMMUNITY"));
		} else if (action == 5) {
			url.append(selfDomain);
			url.append("about");
		} else if (action == 4) {
			url.append(selfDomain);
			url.append("profile");
			Log.v("itvapp.ceshi", selfDomain);
		} else if (action == 6) {
			url.append(selfDomain);
			url.append("getpwd");
		}
		if (url.length() != 0) {
			if ((url.lastIndexOf("/") + 1) == url.length()) {
				url = url.deleteCharAt(url.lastIndexOf("/"));
			}
			// "?" starts a new query; "&" extends one that already exists, such as the order
			// page's content parameter.
			if (url.indexOf("?") == -1)
				url.append("?");
			else
				url.append("&");

			url.append("lg=" + ItvSdk.getLanguageName());

			url.append("&dt=" + ItvSdk.getProductId());
			url.append("&pt=" + ItvSdk.getStbFlag());
			// The user token is part of the query, which is why the log line below prints only the
			// part before "?".
			url.append("&u=" + ConfigCache.getUserToken());
			url.append("&ec=" + (ItvSdk.isLogEnabled() ? 1 : 0));
			url.append("&version=" + ItvSdk.getAppVersion());

			// The node, city and check-key parameters are added only when their config values are
			// non-empty.
			String nodeID = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
			if (!StringUtils.isEmpty(nodeID)) {
				url.append("&oid=" + nodeID);
			}

			String cityId = ConfigCache.getValue("cn.drarito.api.config.auth.CITY_ID");
			if (!StringUtils.isEmpty(cityId)) {
				url.append("&ctid=" + cityId);
			}

			String checkkey = ConfigCache.getValue("cn.drarito.api.config.auth.CHECK_KEY");
			if (!StringUtils.isEmpty(checkkey)) {
				url.append("&checkkey=" + checkkey);
			}

		}
		// 参数里带有用户令牌和校验码，日志只输出问号前的部分
		int queryIndex = url.indexOf("?");
		Log.d("itvapp.ceshi", "WebFrameActivity url=" + (queryIndex == -1 ? url.toString() : url.substring(0, queryIndex)));
		return url.toString();
	}

	/**
	 * Records that the declaration was accepted, so the "declare_show" flag is false, then opens
	 * MainActivity; the caller finishes this screen.
	 */
	private void acceptDeclaration() {
		ParentalStore.getInstance(this).setBoolean("declare_show", false);
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Back steps through the WebView history first and only finishes the activity when there
		// is none.
		if (v.getId() == ViewIds.btn_back) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}

		} else if (v.getId() == ViewIds.retry) {
			// Retry hides the retry view, shows loading and reloads the current page.
			retryView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			webView.reload();
		} else if (v.getId() == ViewIds.agree) {
			acceptDeclaration();
			finish();
		} else if (v.getId() == ViewIds.decline || v.getId() == ViewIds.close) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.setContentView(LayoutRes.activity_webframe);
		// initViews must run first, because buildUrl, called from initWebView, reads the action it
		// stores.
		initViews();
		initWebView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key when the WebView can go back; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
