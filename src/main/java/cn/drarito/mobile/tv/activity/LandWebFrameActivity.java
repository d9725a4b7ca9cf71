/*
 * Hosts a WebView for a page chosen by the intent's "action" extra. Only action 7 (community) gets
 * a title and a base address, which comes from ConfigCache. onCreate requests the progress feature
 * and wires the buttons. initWebView then builds the URL by appending language, product, token,
 * user and other SDK and config values as query parameters, and loads it with JavaScript on and
 * caching off. Both the back button and the back key step through web history before the activity
 * finishes; retry reloads the page with the loading view shown.
 */
package cn.drarito.mobile.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

public class LandWebFrameActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    View retryView;
    ItvPlayerLoadingView loadingView;
    /**
     * Stays 0 until initTitleAndButtons reads the intent, and buildUrl reads it afterwards.
     */
    private int action = 0;

    private void initTitleAndButtons() {
        // action 7 opens the community page
        action = getIntent().getIntExtra("action", 7);

        TextView titleTv = (TextView) findViewById(ViewIds.title);
        // Any other action keeps the title text the layout already has.
        if (action == 7) {
            titleTv.setText(getString(StringResources.title_community));
        }

        loadingView = (ItvPlayerLoadingView) findViewById(ViewIds.loading);
        retryView = findViewById(ViewIds.retry);
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        retryView.setOnClickListener(this);
        findViewById(ViewIds.close).setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(ViewIds.content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Turning the app cache off and using LOAD_NO_CACHE makes every load and reload fetch from
        // the network instead of a stored copy.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A zero colour plus alpha 0 makes the WebView background transparent.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);

        // Pages reach LandWebFrameActivityRef through the JavaScript object named client, which
        // only works because JavaScript is enabled above.
        webView.addJavascriptInterface(new LandWebFrameActivityRef(this), "client");
        webView.loadUrl(this.buildUrl());

        webView.setWebViewClient(new LandWebViewClient(this));
        webView.setWebChromeClient(new LandWebChromeClient(this));
    }

    private String buildUrl() {
        StringBuilder url = new StringBuilder();

        // Only action 7 supplies a base address. For any other action url stays empty, no
        // parameters are added, and an empty string is returned and loaded.
        if (this.action == 7) {
            url.append(ConfigCache.getValue("cn.drarito.api.config.domain.COMMUNITY"));

        }

        if (url.length() != 0) {
            // Drops one trailing slash: a base of a/b/ becomes a/b and then a/b?lg=... . A base
            // with no slash gives -1 + 1 = 0, which never equals a non-zero length, so nothing is
            // removed.
            if (url.lastIndexOf("/") + 1 == url.length()) {
                url = url.deleteCharAt(url.lastIndexOf("/"));
            }

            // A base that already has a query, such as a/b?x=1, gets &lg=... rather than a second
            // question mark.
            if (url.indexOf("?") == -1) {
                url.append("?");
            } else {
                url.append("&");
            }

            url.append("lg=" + ItvSdk.getLanguageName());
            url.append("&dt=" + ItvSdk.getProductId());
            url.append("&pt=" + ItvSdk.getStbFlag());
            url.append("&u=" + ConfigCache.getUserToken());
            url.append("&uname=" + ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"));
            url.append("&ec=" + (ItvSdk.isLogEnabled() ? "1" : "0"));
            url.append("&version=" + ItvSdk.getAppVersion());

            String nodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");

            // The node, city and check key parameters are added only when their values are
            // non-empty, unlike the ones above, which are added whenever a base exists.
            if (!StringUtils.isEmpty(nodeId)) {
                url.append("&oid=" + nodeId);
            }

            String cityid = ConfigCache.getValue("cn.drarito.api.config.auth.CITY_ID");
            if (!StringUtils.isEmpty(cityid)) {
                url.append("&ctid=" + cityid);
            }
            
            String checkKey = ConfigCache.getValue("cn.drarito.api.config.auth.CHECK_KEY");

            if (!StringUtils.isEmpty(checkKey)) {
                url.append("&checkkey=" + checkKey);
            }
        }

        // The query carries the user token and check key, so only the address is logged
        int queryStart = url.indexOf("?");
        Log.d("itvapp", "智慧社区 url=" + (queryStart == -1 ? url.toString() : url.substring(0, queryStart)));
        return url.toString();
    }

    /**
     * Sets declare_show to false in ParentalStore and opens MainActivity; the agree branch of
     * onClick then finishes this activity.
     */
    private void acceptDeclaration() {
        ParentalStore.getInstance(this).setBoolean("declare_show", false);
        this.startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        // The back button walks back through web history first and closes the activity only when
        // no history is left.
        if(v.getId()==ViewIds.btn_back) {
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }
        }else if (v.getId() == ViewIds.retry) {
            // Swaps the retry view for the loading view before reloading the current page.
            retryView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            webView.reload();
        } else if (v.getId() == ViewIds.agree) {
            this.acceptDeclaration();
            this.finish();
        } else if (v.getId() == ViewIds.decline || v.getId() == ViewIds.close) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Android requires requestFeature before setContentView. initTitleAndButtons must run
        // before initWebView because buildUrl depends on action.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(LayoutRes.activity_webframe);
        initTitleAndButtons();
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key is consumed while web history remains; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
