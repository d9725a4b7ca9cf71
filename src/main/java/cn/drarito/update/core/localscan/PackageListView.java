/*
 * List view that shows scan results. It starts with a header holding a progress bar and status
 * text. Rows are added or cleared through its adapter, and showResult swaps the header once
 * results or the final count arrive. Item clicks pass the row's path to the registered
 * OnPackageSelectedListener, and notifyCancelled forwards a cancellation.
 */
package cn.drarito.update.core.localscan;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drarito.update.util.StringUtil;

public class PackageListView extends ListView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener { 
	
	private Context context = null;
	private OnPackageSelectedListener listener = null;
	private boolean handlingClick = false;
	private PackageListAdapter adapter = null;
	private LinearLayout headerLayout = null;

	public PackageListView(Context context) {
		super(context);
		this.context = context;
		adapter = new PackageListAdapter(this.context);
		addStatusHeader();
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	/**
	 * Any positive center value centers the text: addStatusHeader passes Gravity.CENTER, while
	 * showResult passes -1 to keep the default gravity.
	 */
	private TextView createLabel(Context context,String content,int center){
		TextView tx = new TextView(context);
		tx.setText(content);
		tx.setTextColor(0xffffffff);
		tx.setTextSize(18);
		if(center>0){
			tx.setGravity(Gravity.CENTER);
		}
		return tx;
	}
	
	private void addStatusHeader() {
		headerLayout = new LinearLayout(context);
		ProgressBar progress = new ProgressBar(context);
		String string = StringUtil.translate(context,
				"content_list_status");
		TextView label = createLabel(context, string, Gravity.CENTER);
		
		headerLayout.addView(progress, new AbsListView.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		headerLayout.addView(label, new AbsListView.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setPadding(0, 4, 0, 4);

		addHeaderView(headerLayout);
	}

	public void clearItems() {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * This always detaches the header, and only a count of zero or less rebuilds it with the
	 * result text. So once rows exist, e.g. a count of 3, no header remains.
	 */
	public void showResult(int count) {
		removeHeaderView(headerLayout);
		if (count <= 0) {
			headerLayout.removeAllViewsInLayout();
			String string = StringUtil.translate(context,
					"content_list_result");
			TextView label = createLabel(context, string, -1);

			headerLayout.addView(label, new AbsListView.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			headerLayout.setPadding(18, 18, 0, 18);

			addHeaderView(headerLayout);
		}
	}

	public void addItem(Object[] item) {
		adapter.addItem(item);
		adapter.notifyDataSetChanged();
	}

	// 当搜索被取消时，通知上层
	public void notifyCancelled() {
		if (listener != null) {
			listener.onCancelled();
		}
	}

	/**
	 * Counts only adapter rows and leaves out the header. The null check covers calls made before
	 * the adapter field is assigned.
	 */
	@Override
	public int getCount() {
		return (adapter == null) ? 0 : adapter.getCount();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The flag ignores a click that arrives while a previous one is still being handled.
		if (!handlingClick) {
			handlingClick = true;
			// A header position yields null here, so clicking the header selects nothing. Index 1
			// of a row holds the absolute path.
			Object[] array = (Object[]) parent.getItemAtPosition(position);

			if (listener != null) {
				if (array != null) {
					listener.onPackageSelected((String) array[1]);
				}
			}

			handlingClick = false;
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		adapter.setSelectedIndex(position);
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	public void setOnPackageSelectedListener(OnPackageSelectedListener listener) {
		this.listener = listener;
	}


}
