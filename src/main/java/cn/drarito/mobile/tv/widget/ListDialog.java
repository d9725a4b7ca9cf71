/*
 * Wraps a ListView in a title-less dialog so callers can supply an adapter, item click and
 * long-click listeners, and a title. The layout is inflated and the list looked up in the
 * constructor, so each setter can be called right after construction and simply forwards to that
 * list.
 */
package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.mobile.tv.R;

/**
 * <p>Title:列表弹出框 </p>
 *
 */
public class ListDialog extends Dialog {
	private ListView listView;
	/**
	 * 列表对话框
	 * @param mActivity
	 */
	public ListDialog(Activity mActivity) {
		super(mActivity, R.style.NoTitleDialog);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.dialog_list);
		listView=(ListView)findViewById(R.id.list_view);
	}

	/**
	 * 增加列表项点击监听器
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 增加列表项长按监听器
	 * @param onLongClickListener
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onLongClickListener){
		listView.setOnItemLongClickListener(onLongClickListener);
	}
	
	/**
	 * 给列表赋值adapter
	 * @param mAdapter
	 */
	public void setAdapter(BaseAdapter mAdapter){
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * 设置对话框标题
	 * @param title
	 */
	public void setTitle(String title){
		((TextView)findViewById(R.id.title)).setText(title);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resizes the window when the soft keyboard appears and keeps the keyboard hidden when the
		// dialog first shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
