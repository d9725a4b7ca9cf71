/*
 * Builds the home screen: a catalog group list whose first header row is an auto-scrolling
 * hot-link gallery, plus a logo, a remote-control button and a logout popup. onCreateView finds
 * the views and wires the listeners, and onActivityCreated starts the asynchronous loads. The
 * helper callbacks in this package, such as CatalogCallback and HotLinkCallback, then fill the
 * list and gallery through the package-private fields. For auto-scroll, a Timer runs RefreshTask,
 * which posts to timerHandler, and the handler steps the gallery. Auto-scroll is started in
 * onResume and after hot links load, and stopped on pause, stop and touch-down.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.ChannelListCache;
import cn.drarito.c.c.a.a.cache.InfoCache;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.cache.ProgramCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.StreamAddress;
import cn.drarito.api.request2.LoginRequest;
import cn.drarito.api.request2.PackageListRequest;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.DimenRes;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;
import cn.drarito.mobile.tv.adapter.HotLinkAdapter;
import cn.drarito.mobile.tv.widget.InteratorRadioGroup;
import cn.drarito.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.Timer;

/**
 * 主页
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These package-private views are written by the callback and listener classes. initViews sets
	 * them during onCreateView, which runs before onActivityCreated starts the loads that use
	 * them.
	 */
	View listLoading;
	View galleryLoading;
	View logoffLoading;
	ListView groupList = null;
	Gallery hotLinkGallery = null;
	InteratorRadioGroup pointGroup;

	/**
	 * 起始页
	 */
	private final int startIndex = 0;
	/**
	 * 自动滚屏定时
	 */
	private Timer refreshTimer;
	/**
	 * 图标栏项目的项数
	 */
	int itemCount;
	/**
	 * Captured in onActivityCreated. showPackageTips reads it and is reached only from onResume,
	 * which comes after onActivityCreated.
	 */
	Activity activity = null;

	/**
	 * Bound to the looper of the thread that constructs the fragment. Messages sent from
	 * RefreshTask's Timer thread are therefore handled on that thread.
	 */
	Handler timerHandler = new HomeHandler(this);
	private LoadListener hotLinkCallback = new HotLinkCallback(this);
	private LoadListener catalogCallback = new CatalogCallback(this);

	private ImageView logoImage;
	private PopupWindow loginPopup;

	/**
	 * Skips the request when the view is null or the URL is empty. Otherwise Glide loads the image
	 * into the view asynchronously.
	 */
	private void loadImage(Context ctx, ImageView view, String url) {
		if (view != null && !StringUtils.isEmpty(url)) {
			Glide.with(ctx).load(url).into(view);
		}
	}

	/**
	 * Only builds the focusable popup, sized from dimension resources; nothing here shows it. Its
	 * cancel button routes to onClick, and logout dismisses the popup, so the popup must exist
	 * before any logout.
	 */
	private void showLoginPopup(LayoutInflater inflater) {
		View view = inflater.inflate(LayoutRes.logged_popup_window, null, true);
		int viewWidth = getActivity().getResources().getDimensionPixelSize(DimenRes.login_pop_width);
		int viewHeight = getActivity().getResources().getDimensionPixelSize(DimenRes.login_pop_height);
		loginPopup = new PopupWindow(view, viewWidth, viewHeight, true);
		loginPopup.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(ViewIds.login_pop_canceled).setOnClickListener(this);
	}

	/**
	 * Moves the hot-link gallery into a ListView header so it scrolls with the group list. The
	 * layout's own gallery is removed and only its layout params are reused for the header. The
	 * gallery inside the header becomes hotLinkGallery.
	 */
	private void initViews(ViewGroup rootView) {
		Gallery galleryView = (Gallery) rootView.findViewById(ViewIds.home_hotlink_gallery);

		groupList = (ListView) rootView.findViewById(ViewIds.home_group_list);
		listLoading = rootView.findViewById(ViewIds.list_loading);
		rootView.removeView(galleryView);

		View headerView = this.getActivity().getLayoutInflater()
				.inflate(LayoutRes.home_list_header_view, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(galleryView.getLayoutParams());
		headerView.setLayoutParams(params);
		// Added before CatalogCallback calls setAdapter, since older ListView versions reject
		// headers added after an adapter.
		groupList.addHeaderView(headerView);

		pointGroup = (InteratorRadioGroup) rootView.findViewById(ViewIds.point_group);

		hotLinkGallery = (Gallery) headerView.findViewById(ViewIds.home_header_hotlink_gallery);
		galleryLoading = rootView.findViewById(ViewIds.gallery_loading);

		logoImage = (ImageView) rootView.findViewById(ViewIds.logo_image);
		loadImage(getActivity(), logoImage, ConfigCache.getValue("cn.drarito.api.config.parm.LOGO_URL"));

		logoffLoading = rootView.findViewById(ViewIds.logoff_loading);

		// With the remote switch on, the remote button stays visible only if a user id exists and
		// OPEN_MOBILE_REMOTE_CONTROL is nonzero. A missing value counts as 0.
		if(AppConfig.remoteControlOnoff){
			if (!ConfigCache.hasUserId()
					|| ConfigCache.getIntValue("cn.drarito.api.config.parm.OPEN_MOBILE_REMOTE_CONTROL", 0) == 0) {
				rootView.findViewById(ViewIds.home_remote).setVisibility(View.GONE);
			}			
		}
	}

	/**
	 * A null folder is ignored, so PlayCallback can pass a null result straight through.
	 */
	void startPlayer(Folder folder) {
        if (folder != null) {
            Intent play = new Intent(getActivity(), PlayerActivity.class);
            play.putExtra("PARM_VEDIO", folder);
            play.putExtra("continueTag", ContinueMode.SHOWCONFIMCONTINUE);
            startActivity(play);
        }
	}
	
	private void openUrl(String url) {
		// An empty URL is dropped. Any other URL goes to whichever app handles ACTION_VIEW for it.
		if(StringUtils.isEmpty(url)) {
			return;
		}
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}
	
	private void showPackageTips() {
		// The flag is cleared first, so onResume requests tips only once each time the flag is
		// set. A missing PACKAGE_TIPS_CONDITION counts as 2, so tips are requested unless the
		// value is 0.
		AppConfig.packageTipsPending = false;
		int tipsCondition = ConfigCache.getIntValue("cn.drarito.api.config.parm.PACKAGE_TIPS_CONDITION", 2);
		if(tipsCondition != 0) {
			new PackageListRequest(activity, 1000, 1)
				.setListener(new TipsCallback(this));
		}
	}
	
	private void bindGalleryListeners() {
		hotLinkGallery.setOnItemClickListener(this);
		hotLinkGallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		hotLinkGallery.setSoundEffectsEnabled(false);
		hotLinkGallery.setOnTouchListener(new GalleryTouchListener(this));
	}

	final void startAutoScroll() {
		// Cancelling the previous timer first keeps at most one timer running across repeated
		// calls. The gallery then advances every 5000 ms, starting 5000 ms after the call.
		stopAutoScroll();
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new RefreshTask(this), 5000L,
				5000L);
	}

	final void stopAutoScroll() {
		if (refreshTimer != null) {
			// A cancelled Timer cannot be rescheduled, which is why startAutoScroll always creates
			// a new one.
			refreshTimer.cancel();
		}
	}

	final void logout() {
		// Sends a LoginRequest with the default oid, handled by LogoutCallback, then shows the
		// logoff spinner and closes the popup.
		LoginRequest request = new LoginRequest("", "", AppConfig.oidDefault);
		request.login(new LogoutCallback(this));
		logoffLoading.setVisibility(View.VISIBLE);
		loginPopup.dismiss();
	}

	/**
	 * The catalog request is made only when HOME_CATALOG_GROUP_ID is non-empty; otherwise the
	 * group list gets no adapter from here. The logo is cleared first so the old image is not
	 * shown while the new one loads.
	 */
	public void loadHomeData() {
		ChannelListCache.loadChannels(hotLinkCallback);
		String catelogId = ConfigCache.getValue("cn.drarito.api.config.parm.HOME_CATALOG_GROUP_ID");
		if (!StringUtils.isEmpty(catelogId)) {
			ProgramCache.loadProgram(catelogId, catalogCallback);
		}

		// 加载logo
		logoImage.setImageDrawable(null);
		loadImage(getActivity(), logoImage, ConfigCache.getValue("cn.drarito.api.config.parm.LOGO_URL"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loads start here, after onCreateView has set every view that the callbacks touch.
		loadHomeData();
		this.activity = getActivity();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.login_pop_canceled) {
			logout();
		} 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(LayoutRes.home, container, false);
		viewGroup.findViewById(ViewIds.home_remote).setOnClickListener(new RemoteClickListener(this));
		// initViews must run before bindGalleryListeners, because bindGalleryListeners uses the
		// hotLinkGallery that initViews finds.
		initViews(viewGroup);
		bindGalleryListeners();
		showLoginPopup(inflater);
		return viewGroup;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Hot-link items are handled by URL type. Type 0 opens the raw URL, type 1 resolves it
		// through InfoCache and plays the resulting folder, and other types do nothing. Items from
		// other BaseAdapter lists play only when they are Folders.
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof HotLinkAdapter) {
			HotLinkAdapter hor = (HotLinkAdapter) adapter;
			StreamAddress address = hor.getLinkAt(position);
			switch (address.getUrlType()) {
				case 0:
					this.openUrl(address.getRawUrl());
					break;
				case 1:
					InfoCache.loadInfo(null, address.getRawUrl(), new PlayCallback(this));
					break;
			}
		} else if (adapter instanceof BaseAdapter) {
			Object item = ((BaseAdapter) adapter).getItem(position);
			if (item instanceof Folder) {
				startPlayer((Folder) item);
			}
		}
	}

	@Override
	public void onPause() {
		// A paused or stopped screen cancels the timer, and onResume restarts it.
		stopAutoScroll();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAutoScroll();
		// Package tips are requested only for a logged-in user while the pending flag is set.
		if (ConfigCache.hasUserId() && AppConfig.packageTipsPending) {
			showPackageTips();
		}
	}

	@Override
	public void onStop() {
		stopAutoScroll();
		super.onStop();
	}
	
}
