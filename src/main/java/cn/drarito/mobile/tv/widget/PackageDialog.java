/*
 * Non-cancelable dialog that lists packages. Its title is formatted with the configured user id,
 * and its tip is formatted with the app name. The single button closes it through
 * PackageDialogClickListener. setAdapter caps the list height at 300dp when there are more than
 * two items, so long lists scroll inside the dialog.
 */
package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.mobile.tv.R;
import cn.drarito.sdk.cache.ConfigCache;

/**
 * <p>Title:包月列表弹出框 </p>
 *
 */
public class PackageDialog extends Dialog{
	private ListView listView;
	private Activity activity;
	/**
	 * 列表对话框
	 * @param activity
	 */
	public PackageDialog(Activity activity) {
		super(activity, R.style.NoTitleDialog);
		this.activity = activity;
		initView();
		
		((TextView)findViewById(R.id.title)).setText(String.format(activity.getString(R.string.package_title), ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID")));
	}
	
	/**
	 * Rounds to the nearest pixel: 300dp at density 2.0 gives 600.5, truncated to 600; at 1.5 it
	 * gives 450.5, which becomes 450.
	 */
	private int dpToPx(float dp) {
	    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
	    return (int) (dp * displayMetrics.density + 0.5f);
	}
	
	private void initView(){
		setContentView(R.layout.dialog_package);
		listView=(ListView)findViewById(R.id.list_view);

        ((TextView)findViewById(R.id.package_tips)).setText(String.format(activity.getString(R.string.package_expiry_tip), activity.getString(R.string.app_name)));

		findViewById(R.id.btn).setOnClickListener(new PackageDialogClickListener(this));
		// Back presses do not close the dialog; only the button's cancel() does.
		setCancelable(false);
	}

	/**
	 * 增加列表项点击监听器
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 给列表赋值adapter
	 * @param mAdapter
	 */
	public void setAdapter(BaseAdapter mAdapter){
		// Two or fewer items keep the height from the layout file; more replace the list's layout
		// params with a fixed 300dp height.
		if(mAdapter.getCount() > 2){
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(300)));
		}
		listView.setAdapter(mAdapter);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
