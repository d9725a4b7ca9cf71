/*
 * Keeps the gallery's page dots in step with the gallery's selection.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final HomeFragment home;

	GalleryItemSelectedListener(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Maps the gallery position back to a link index. With 5 links, position 10003 gives 10003
		// % 5 = 3, so dot 3 is checked.
		home.pointGroup.setCheckedItem(position % home.itemCount);
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
}
