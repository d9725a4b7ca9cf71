/*
 * Dialog that lists remote devices from the RemoteController singleton and lets the user connect
 * to or disconnect from one. At construction it binds a ServerListAdapter to the controller's
 * remote list, registers an AdapterDataListener for list changes, and registers itself as the
 * request callback. Connection success or failure is forwarded to the caller's LoadCallback, and
 * then the dialog is cancelled. Back presses and stopping the dialog also cancel it.
 */
package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drarito.server.Connection;
import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.adapter.ServerListAdapter;
import cn.drarito.mobile.tv.download.RequestListener;
import cn.drarito.mobile.tv.download.RemoteController;

import java.util.Set;

public class StbListDialog extends Dialog implements RequestListener{

	ServerListAdapter adapter = null;
	ListView listView = null;

	final RemoteController getManager(){
		return RemoteController.getInstance();
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists when initViews
	 * attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new StbItemClickListener(this);

	private Activity activity;

	private LoadCallback callback;

	public StbListDialog(Activity activity, LoadCallback callback) {
		super(activity, R.style.login_dialog_style);
		this.activity = activity;
		this.callback = callback;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_stblist);

		listView = (ListView) findViewById(R.id.client_list);
		adapter = new ServerListAdapter(activity,getManager().getRemoteList());
		getManager().setListener(new AdapterDataListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// The controller holds this dialog as its callback, so its connect results arrive in
		// onSuccess and onFailure.
		getManager().setCallback(this);
	}

	/**
	 * Returns null when there are no connections. With several connections, it returns whichever
	 * the set's iterator yields first.
	 */
	final Connection getSelectedDevice() {
		Connection dev = null;
		Set<Connection> connctionSet = getManager().getConnections();
		if (connctionSet.size() > 0) {
			dev = connctionSet.iterator().next();
		}
		return dev;
	}

	@Override public void onSuccess(Connection connection) {
		callback.onSuccess();
		cancel();
	}

	@Override public void onFailure(Exception e) {
		callback.onError(e);
		cancel();
	}

	@Override public void onRefresh(Connection connection) {}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean handled = true;
		// Back on key-down always cancels here; other keys use the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.cancel();
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override protected void onStop() {
		super.onStop();
		// Cancelling on stop means the dialog never survives its window being hidden.
		cancel();
	}
	

}
