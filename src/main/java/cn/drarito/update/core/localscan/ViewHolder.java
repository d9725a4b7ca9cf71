/*
 * Holds a list row's icon, name, size and date views, along with its adapter.
 */
package cn.drarito.update.core.localscan;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	final PackageListAdapter adapter;

	ImageView icon;
	TextView name;
	TextView size;
	TextView date;
	
	ViewHolder(PackageListAdapter adapter) {
		this.adapter = adapter;
	}
}
