/*
 * Lists the user's viewing history, reusing the favorites layout, and offers back, delete-all and
 * retry actions. onCreate finds the views, binds the click listeners and builds a HistoryAdapter
 * over historyItems and a handler; onResume reloads the history on every visit. loading shows the
 * progress bar and sends a QUERY with ContentFilter.ALL to ViewHistoryLoadCallback. Delete-all
 * first asks for confirmation through ViewHistoryDialogListener; clearHistory then sends a CLEAR
 * request handled by HistoryDeleteCallback.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.ContentFilter;
import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.adapter.HistoryAdapter;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class ViewHistoryActivity extends BaseActivity implements View.OnClickListener {
	protected ListView historyList;
	protected TextView titleText;
	protected Button deleteAllButton;
	protected LinearLayout progressBar;
	protected View tryAgainView;
	protected TextView emptyView;
	protected HistoryAdapter historyAdapter;
	/**
	 * Created with the activity and passed to the adapter in onCreate.
	 */
	protected Handler handler = new ViewHistoryHandler(this);
	/**
	 * The same list instance is handed to HistoryAdapter, so the activity and the adapter share
	 * its contents.
	 */
	List historyItems = new ArrayList<>();
	private MessageDialog confirmDialog;


	@Override
	public void finish() {
		super.finish();
		// activity切换动画
		overridePendingTransition(AnimRes.sliding_right_in,
				AnimRes.sliding_right_out);
	}

	/**
	 * Must run before bindListeners and loadHistory, which use the fields it sets.
	 */
	private void initViews() {
		historyList = (ListView) findViewById(ViewIds.myfavorite_content_viewpager_list);
		titleText = (TextView) findViewById(ViewIds.my_tv_title_txt);
		deleteAllButton = (Button) findViewById(ViewIds.myfavorite_delete_all_new);
		progressBar = (LinearLayout) findViewById(ViewIds.myfavorite_progress_bar);
		tryAgainView = findViewById(ViewIds.myfavorite_content_viewpager_try);
		emptyView = (TextView) findViewById(ViewIds.myfavorite_no_data);
	}

	private void bindListeners() {
		// The back control is made visible here before it receives the click listener.
		findViewById(ViewIds.myfavorite_back).setVisibility(View.VISIBLE);
		findViewById(ViewIds.myfavorite_back)
				.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);
		tryAgainView.setOnClickListener(this);
	}

	/**
	 * Also serves as the retry action: a tap on tryAgainView runs this same request again.
	 */
	private void loadHistory() {
		titleText.setText(getString(StringResources.title_viewhistory));
		progressBar.setVisibility(View.VISIBLE);
		ViewHistoryRequest request = new ViewHistoryRequest(ListAction.QUERY,
				ContentFilter.ALL, null, 0);
		request.execute(new ViewHistoryLoadCallback(this));
	}

	/**
	 * 清空历史纪录
	 */
	final void clearHistory() {
		deleteAllButton.setEnabled(false);
		new ViewHistoryRequest(ListAction.CLEAR, ContentFilter.ALL,
				null, 0).execute(new HistoryDeleteCallback(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.myfavorite_back) {
			finish();
		} else if (id == ViewIds.myfavorite_delete_all_new) {// 删除所有
			confirmDialog = DialogFactory.createMessageDialog(ViewHistoryActivity.this, new ViewHistoryDialogListener(this));
			// Neither an outside touch nor the back key closes the dialog, so the user must answer
			// yes or no.
			confirmDialog.setCancelable(false);
			confirmDialog.setDismissOnBack(false);

			confirmDialog.setContentText(getResources().getString(StringResources.delete_all)).
					setOkText(getResources().getString(StringResources.yes)).
					setCancelText(getResources().getString(StringResources.no));
			confirmDialog.show();
		} else if (id == ViewIds.myfavorite_content_viewpager_try) {
			loadHistory();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.myfavorite_layout);
		initViews();
		bindListeners();
		// Built after initViews; it receives the shared list and handler, and is not attached to
		// historyList here.
		historyAdapter = new HistoryAdapter(this, historyItems, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume, including the first one after onCreate, so the list reflects
		// history added from other screens.
		loadHistory();
	}
}
