/*
 * Shows the detail screen for a video item passed in the intent under "vodInfo": it binds the
 * name, poster, description and tabs, then starts async loads of the details, the favorite state
 * and, for LINK_VOD items, the channel list. onClick routes each button to playback in
 * PlayerActivity, to toggling the favorite (or a login prompt), to continue-play or to a push to a
 * remote device. CollectionManager reports favorite state through onBoolean; this activity
 * registers with it in initViews and unregisters in onDestroy. onResume finishes the screen if the
 * EPG domain or node id changed since onCreate, and refreshes the view history and parental badge.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.ChannelCache;
import cn.drarito.c.c.a.a.cache.InfoCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.player.listener.BooleanListener;
import cn.drarito.player.manager.CollectionManager;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.player.types.ListAction;
import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;
import cn.drarito.mobile.tv.adapter.DramaAdapter;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteControlManager;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.widget.LoginDialog;

import com.bumptech.glide.Glide;

/**
 * One instance handles every button click and also receives the favorite result from
 * CollectionManager as a BooleanListener.
 */
public class VODDetailActivity extends BaseActivity implements View.OnClickListener, BooleanListener {
	Context context = this;
	Folder vodInfo;
	TextView viewHistoryText;
	View viewHistoryView;
	/**
	 * Continue-play and push use this adapter's selected episode when one exists; when the adapter
	 * is null they fall back to vodInfo.
	 */
	DramaAdapter viewHistoryItem;
	View dramaContent;// 剧集内容
	TextView descContent;// 简介内容
	RadioButton dramaTab;// 剧集
	RadioButton descTab;// 简介
	GridView dramaGrid;
	private ImageView favoriteButton;
	private ProgressBar favoriteLoading;
	private ImageView parentalImage;
	/**
	 * Set in onCreate and compared in onResume to detect a change of EPG domain or node id while
	 * the screen was in the background.
	 */
	private String accountKey = null;
	private String nodeId = null;


	/**
	 * The play button passes SHOWCONFIMCONTINUE here and the history button passes CONTINUE; both
	 * values travel as intent extras.
	 */
	final void playVod(Folder item, ContinueMode continueTag) {
		Intent toPlayer = new Intent(this, PlayerActivity.class);
		toPlayer.putExtra("PARM_VEDIO", item);
		toPlayer.putExtra("continueTag", continueTag);
		startActivity(toPlayer);
	}

	private void initViews() {
		ImageView watchButton = (ImageView) findViewById(ViewIds.btn_play);
		watchButton.setOnClickListener(this);
		ImageView close = (ImageView) findViewById(ViewIds.btn_back);
		close.setOnClickListener(this);
		TextView nameTextView = (TextView) findViewById(ViewIds.detail_name);
		nameTextView.setText(vodInfo.getName());

		findViewById(ViewIds.btn_vod_detail_view_history).setOnClickListener(
				this);
		findViewById(ViewIds.btn_vod_detail_push).setOnClickListener(this);

		parentalImage = (ImageView) findViewById(ViewIds.parental_img);


		ImageView imageImg = (ImageView) findViewById(ViewIds.detail_img);
		String url = vodInfo.getUrl();
		if (!StringUtils.isEmpty(url))
			Glide.with(context).load(url).into(imageImg);

		// 加入收藏
		favoriteButton = (ImageView) findViewById(ViewIds.btn_favorite);
		favoriteButton.setOnClickListener(this);
		favoriteLoading = (ProgressBar) findViewById(ViewIds.favorite_loading);
		// Registering before queryFavorite below ensures the first favorite answer can reach
		// onBoolean.
		CollectionManager.getInstance().addListener(this);

		viewHistoryView = findViewById(ViewIds.view_history);
		viewHistoryText = (TextView) findViewById(ViewIds.txt_vod_detail_view_history);
		initTabs();

		loadDetail();

		CollectionManager.getInstance().queryFavorite(vodInfo);


		//如果是LINK_VOD类型,加载频道
		if (vodInfo.getType() == VideoCategory.LINK_VOD) {
			loadLinkDetail();
		}


	}

	private void initTabs() {
		descContent = (TextView) findViewById(ViewIds.desc_content);
		descContent.setText(vodInfo.getDescription());
		dramaGrid = (GridView) findViewById(ViewIds.drama);

		dramaContent = findViewById(ViewIds.drama_content);
		dramaTab = (RadioButton) findViewById(ViewIds.tab_drama);
		descTab = (RadioButton) findViewById(ViewIds.tab_desc);

		//linkvod
		if (vodInfo.getType() == VideoCategory.LINK_VOD) {
			dramaTab.setOnCheckedChangeListener(new VodDetailSwitchListener(this));
			descTab.setOnCheckedChangeListener(new VodDetailReverseSwitchListener(this));
		} else {
			descTab.setVisibility(View.GONE);
			dramaTab.setText(getResources().getString(StringResources.detail_tab_desc));
			descContent.setVisibility(View.VISIBLE);
			dramaContent.setVisibility(View.GONE);
		}
	}

	/**
	 * push the selected item
	 */
	private void pushVod() {
		Folder item = vodInfo;

		// check selected?
		if (viewHistoryItem == null) {
			item = vodInfo;
		} else if (viewHistoryItem.getSelectedEpisode() != null) {
			item = viewHistoryItem.getSelectedEpisode();
		}

		// Three cases: if connected, play is sent directly; if remotes are known but not
		// connected, only a connection attempt is made and nothing is played; if no remote is
		// known, the play map is sent through RemoteControlManager.
		if (getUserManager().isConnected()) {
			RemoteController.getInstance().sendPlay(item.getId(), "", "0",
					"0");
		} else {
			if (getUserManager().getRemoteList().size() > 0) {

				MediaScanner.ensureConnected(this);
			} else {
				RemoteControlManager.getInstance().sendCommand(
						getUserManager().buildPlayMap(item.getId(), "",
								"0", "0"),
						new VodDetailCallback(this));
			}
		}
	}

	/**
	 * 切换收藏
	 */
	final void toggleFavorite() {
		// The button stays hidden behind the spinner until onBoolean reports the new state and
		// swaps them back.
		favoriteButton.setVisibility(View.GONE);
		favoriteLoading.setVisibility(View.VISIBLE);
		// The tag holds the last state from onBoolean; a missing tag, before any answer, counts as
		// not favorite, so the item is added.
		if (Boolean.TRUE.equals(favoriteButton.getTag())) {
			CollectionManager.getInstance().removeFavorite(vodInfo);
		} else {
			CollectionManager.getInstance().addFavorite(vodInfo);
		}
	}


	/**
	 * 提示用户登入
	 */
	final void showFavoriteLoginDialog() {
		LoginDialog messageDialog = DialogFactory.createLoginDialog(this, new VodDetailLoadCallback(this), false);
		messageDialog.show();
	}

	/**
	 * 加载内容信息
	 */
	private void loadDetail() {
		InfoCache.loadInfoByItem(vodInfo, new VodDetailDataCallback(this));
	}

	/**
	 * 加载具体的频道
	 */
	private void loadLinkDetail() {
		ChannelCache.loadChannel(vodInfo, new VodListSubscriber(this));


	}

	/**
	 * 查看历史信息
	 */
	final void queryViewHistory() {
		// Queries the stored viewing history for this item and passes the result to
		// VodHistoryCallback, with this activity as its target.
		ViewHistoryRequest request = new ViewHistoryRequest(ListAction.QUERY, null,
				vodInfo, 0);
		request.execute(new VodHistoryCallback(this));
	}

	@Override
	public void onBoolean(boolean isFavorite) {
		favoriteLoading.setVisibility(View.GONE);
		favoriteButton.setVisibility(View.VISIBLE);
		// The tag stores the state that toggleFavorite reads to decide between add and remove.
		favoriteButton.setTag(isFavorite);
		if (isFavorite) {
			favoriteButton.setBackgroundResource(DrawableResources.detail_favorite_btn);
		} else {
			favoriteButton.setBackgroundResource(DrawableResources.detail_nofavorite_btn);
		}
	}

	protected RemoteController getUserManager() {
		return RemoteController.getInstance();
	}

	@Override
	public void finish() {
		// The slide-right transition is applied on every close, including the early finish in
		// onCreate and the one in onResume.
		super.finish();
		// activity切换动画
		overridePendingTransition(AnimRes.sliding_right_in,
				AnimRes.sliding_right_out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.btn_play) {
			// 观看
			playVod(vodInfo, ContinueMode.SHOWCONFIMCONTINUE);
		} else if (id == ViewIds.btn_favorite) {
			// 收藏
			if (ConfigCache.hasUserId()) {
				toggleFavorite();
			} else {
				showFavoriteLoginDialog();
			}
		} else if (id == ViewIds.btn_back) {// 返回
			finish();
		} else if (id == ViewIds.btn_vod_detail_view_history) {

			// 没有剧集列表时续播本视频，否则续播选中的剧集
			if (viewHistoryItem == null) {
				playVod(vodInfo, ContinueMode.CONTINUE);
			} else {
				Folder item = viewHistoryItem.getSelectedEpisode();
				if (item != null) {
					playVod(item, ContinueMode.CONTINUE);
				} else {
					// With an episode list but no selection, the player opens with no item or
					// continue mode.
					startActivity(new Intent(VODDetailActivity.this,
							PlayerActivity.class));
				}
			}

		} else if (id == ViewIds.btn_vod_detail_push) {
			pushVod();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.vod_detail);
		// Without the extra the screen closes at once and initViews is skipped, so no view or
		// listener is set up.
		vodInfo = (Folder) getIntent().getSerializableExtra(
				"vodInfo");
		if (vodInfo == null) {
			finish();
			return;
		}
		initViews();
		accountKey = ConfigCache.getEpgDomain();
		nodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
	}

	@Override
	protected void onResume() {
		String newKey = ConfigCache.getEpgDomain();
		String newId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
		// A different domain or node id means the item may not belong to the current
		// configuration, so the screen closes.
		if (!accountKey.equals(newKey) || !nodeId.equals(newId)) {
			finish();
		}
		queryViewHistory();
		// The badge is recomputed on each resume so a change to parental settings shows after
		// returning to this screen.
		if (ParentalStore.getInstance(this).isRestricted(vodInfo)) {
			parentalImage.setVisibility(View.VISIBLE);
		} else
			parentalImage.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops CollectionManager from calling onBoolean on views of a destroyed
		// activity.
		CollectionManager.getInstance().removeListener(this);
		super.onDestroy();
	}
}
