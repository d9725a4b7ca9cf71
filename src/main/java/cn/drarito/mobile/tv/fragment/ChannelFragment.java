/*
 * Shows live channels as a ViewPager paired with a horizontal row of radio tabs, and keeps page
 * and tab in step in both directions. onStart arms a one-time login prompt and starts loading the
 * channel list for the configured root live id, with ClassificationCallback as the listener.
 * Picking a tab moves the pager and publishes that channel's node id to AppConfig.currentNodeId.
 * Retry and loading views are bound in onCreateView for the load path.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.cache.ProgramCache;
import cn.drarito.c.c.a.a.model.CatalogNode;

import java.util.List;

public class ChannelFragment extends Fragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	ItvPlayerLoadingView loadingView;
	ViewPager pager;
	View retryView;
	HorizontalScrollView scrollView;

	private Handler handler;
	List channels;
	/**
	 * Receives the asynchronous channel load started in onStart.
	 */
	LoadListener channelListener = new ClassificationCallback(this);
	/**
	 * The page position whose selection should trigger the login prompt.
	 */
	int pendingIndex;
	/**
	 * Armed on every onStart and cleared after one prompt, so the prompt shows at most once per
	 * start.
	 */
	boolean pendingLogin = false;
	RadioGroup tabGroup;

	final void showLoginDialog() {
		DialogFactory.createLoginDialog(getActivity(), new RetryCallback(this), false).show();
	}

	public void onPageSelected(int paramInt) {
		// The prompt needs all three: the flag armed, the pending page selected, and no cached
		// user id.
		if ((this.pendingLogin) && (paramInt == this.pendingIndex)
				&& (!ConfigCache.hasUserId())) {
			showLoginDialog();
			this.pendingLogin = false;
		}
		// The page position is used as a radio button id here, and onCheckedChanged uses the id as
		// a page position. The tabs must therefore carry ids 0 to n-1 matching the pages.
		this.tabGroup.check(paramInt);
		this.tabGroup.setTag(Integer.valueOf(paramInt));
		// Posted to the main-looper handler, so the scroll runs after this callback returns.
		this.handler.post(new ScrollToChildRunnable(this));
	}

	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	public void onPageScrollStateChanged(int paramInt) {
	}

	public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
		this.pager.setCurrentItem(paramInt);
		// The checked id indexes channels directly, so the list must be loaded and the id within
		// its range.
		AppConfig.currentNodeId = ((CatalogNode) this.channels.get(paramInt)).getNodeId();
	}

	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		ViewGroup localViewGroup = (ViewGroup) paramLayoutInflater.inflate(
				LayoutRes.channel, paramViewGroup, false);
		this.pager = ((ViewPager) localViewGroup.findViewById(ViewIds.pager));
		this.tabGroup = ((RadioGroup) localViewGroup.findViewById(ViewIds.group));
		this.scrollView = ((HorizontalScrollView) localViewGroup
				.findViewById(ViewIds.horizontial_scroll));
		this.pager.setOnPageChangeListener(this);
		this.tabGroup.setOnCheckedChangeListener(this);
		this.loadingView = ((ItvPlayerLoadingView) localViewGroup
				.findViewById(ViewIds.loading));
		this.retryView = localViewGroup.findViewById(ViewIds.retry);
		// The handler is created here, so onPageSelected must not run before onCreateView.
		this.handler = new Handler(getActivity().getMainLooper());
		this.retryView.setOnClickListener(new LiveClickListener(this));
		return localViewGroup;
	}

	public void onStart() {
		this.pendingLogin = true;
		String str = ConfigCache.getValue("cn.drarito.api.config.parm.ROOT_LIVE_ID");
		// An empty root id skips loading, and the listener is then never called from here.
		if (!StringUtils.isEmpty(str))
			ProgramCache.loadProgram(str, this.channelListener);
		super.onStart();
	}
}
