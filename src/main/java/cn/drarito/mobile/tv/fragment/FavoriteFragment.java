/*
 * Shows the user's favorites screen. onCreateView binds the views and sends back, delete-all and
 * retry clicks to onClick. onResume either queries the favorites or, when ConfigCache has no user
 * id, reveals the retry button and opens a login dialog. Delete-all first asks for confirmation in
 * a message dialog handled by ChannelDeleteDialogListener, and clearFavorites sends the CLEAR
 * request. Query and clear results arrive through callback objects that hold this fragment.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request3.FavoriteRequest;
import cn.drarito.player.types.ContentFilter;
import cn.drarito.player.types.ListAction;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.adapter.ListItemAdapter;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页
 */
public class FavoriteFragment extends Fragment implements View.OnClickListener {

	protected TextView noDataText;
	protected View tryButton;
	protected LinearLayout progressBar;
	protected Button deleteAllButton;
	protected TextView titleText;

	protected ListView favoriteList;
	protected ListItemAdapter adapter;
	/**
	 * Created with the fragment and handed to the adapter in onActivityCreated, so the list rows
	 * get a Handler tied to this fragment.
	 */
	protected Handler handler = new FavoriteHandler(this);
	private MessageDialog confirmDialog;
	List favorites = new ArrayList();

	/**
	 * Shows the progress bar, then queries all favorites, and ListLoadCallback receives the
	 * result. It relies on onCreateView having bound progressBar, which the fragment lifecycle
	 * does before onResume.
	 */
	final void loadFavorites() {
		progressBar.setVisibility(View.VISIBLE);
		new FavoriteRequest(ListAction.QUERY, ContentFilter.ALL, null)
				.execute(new ListLoadCallback(this));
	}

	final void clearFavorites() {
		// Disabled before the request is sent, so a second tap cannot start another clear while
		// this one is pending.
		deleteAllButton.setEnabled(false);
		new FavoriteRequest(ListAction.CLEAR, ContentFilter.ALL, null)
				.execute(new ChannelDeleteCallback(this));
	}

	final void showLoginPrompt() {
		// Reveals the retry button so the user can try again after leaving the login dialog.
		tryButton.setVisibility(View.VISIBLE);
		DialogFactory.createLoginDialog(getActivity(),
				new ChannelRetryCallback(this), false).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ListItemAdapter(getActivity(), favorites, handler);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.myfavorite_back) {
			this.getActivity().finish();
		} else if (id == ViewIds.myfavorite_delete_all_new) {
			// A new dialog is built on each tap, and it replaces the earlier reference.
			confirmDialog = DialogFactory.createMessageDialog(getActivity(),
					new ChannelDeleteDialogListener(this));
			// Cancelling and back-key dismissal are both turned off, so the user has to answer yes
			// or no.
			confirmDialog.setCancelable(false);
			confirmDialog.setDismissOnBack(false);
			confirmDialog.setContentText(
					getResources().getString(StringResources.delete_all))
					.setOkText(getResources
							().getString(StringResources.yes))
					.setCancelText(getResources().getString(StringResources.no));
			confirmDialog.show();
		} else if (id == ViewIds.myfavorite_content_viewpager_try) {
			// Takes the same branch as onResume: with a cached user id, retry reloads the list,
			// and otherwise the login prompt appears again.
			if (ConfigCache.hasUserId()) {
				loadFavorites();
			} else {
				showLoginPrompt();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(
				LayoutRes.myfavorite_layout, container, false);
		favoriteList = (ListView) viewGroup
				.findViewById(ViewIds.myfavorite_content_viewpager_list);
		titleText = (TextView) viewGroup
				.findViewById(ViewIds.my_tv_title_txt);
		deleteAllButton = (Button) viewGroup
				.findViewById(ViewIds.myfavorite_delete_all_new);
		progressBar = (LinearLayout) viewGroup
				.findViewById(ViewIds.myfavorite_progress_bar);
		tryButton = viewGroup
				.findViewById(ViewIds.myfavorite_content_viewpager_try);
		noDataText = (TextView) viewGroup
				.findViewById(ViewIds.myfavorite_no_data);
		deleteAllButton.setOnClickListener(this);
		tryButton.setOnClickListener(this);
		viewGroup.findViewById(ViewIds.myfavorite_back).setOnClickListener(this);
		return viewGroup;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list is queried again each time the fragment
		// resumes.
		if (ConfigCache.hasUserId()) {
			loadFavorites();
		} else {
			showLoginPrompt();
		}
	}
}
