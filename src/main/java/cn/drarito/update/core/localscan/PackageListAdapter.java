/*
 * Backs an Android list whose entries are Object arrays holding a name, a size and a date at
 * indexes 0 to 2. Each addItem re-sorts the list with a DateComparator. getView builds each row
 * from the views that the notifier DialogViews, taken from AppConfig's view factory, supplies, and
 * caches them in a ViewHolder tag. The row at selectedIndex gets a different background from the
 * rest.
 */
package cn.drarito.update.core.localscan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.drarito.update.AppConfig;
import cn.drarito.update.ui.dialog.DialogViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PackageListAdapter extends BaseAdapter {

	private List items = null;
	private int selectedIndex = 0;
	private DateComparator comparator = null;
	/**
	 * Formats the element at index 2 of each entry, which must be a Date or a Number or format
	 * throws IllegalArgumentException.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH); 
	public PackageListAdapter(Context context) {
		items = new ArrayList();
		comparator = new DateComparator(this);
	}

	/**
	 * Reads the ViewHolder that newView stored as the tag, so any recycled view passed in must
	 * have come from newView.
	 */
	private void bindView(int position, View view, Object[] array) {
		ViewHolder holder = (ViewHolder) view.getTag();
		DialogViews _dialogViews = AppConfig.viewController.getViewFactory().getNotifier();
		holder.icon.setImageResource(_dialogViews.getProgress());
		holder.name.setText(String.valueOf(array[0]));
		holder.size.setText(String.valueOf(array[1]));
		holder.date.setText(dateFormat.format(array[2]));
	}

	private View newView() {
		ViewHolder holder = new ViewHolder(this);
		DialogViews _dialogViews = AppConfig.viewController.getViewFactory().getNotifier();
		// Row creation fails fast when no notifier views are available.
		if(_dialogViews == null) {
			throw new RuntimeException("OfflineItemListView Must Implement");
		}
		View _rootView = _dialogViews.getRootView();
		holder.icon = _dialogViews.getIcon();
		holder.name = _dialogViews.getTitleView();
		holder.size = _dialogViews.getContentView();
		holder.date =  _dialogViews.getHintView();
		
		_rootView.setTag(holder);
		return _rootView;
	}

	public void clear() {
		items.clear();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void addItem(Object[] item) {
		items.add(item);
		// Sorts the whole list after every insert, so positions refer to sorted order and can
		// shift when an item is added.
		Collections.sort(items, comparator);
	}

	public Object[] getItemArray(int position) {
		return (Object[]) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemArray(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Object[] array = getItemArray(position);
		if(array != null) {
			if(view == null){
				view = newView();
			}
		
			bindView(position, view, array);
			
			// With selectedIndex starting at 0, the first row is highlighted until
			// setSelectedIndex is called, and a change shows only when rows are redrawn.
			if(position == selectedIndex){
				view.setBackgroundColor(0xFFFFFF00);
			}else{
				view.setBackgroundColor(0xFFFF00FF);
			}
		}
		
		return view;
	}

}
