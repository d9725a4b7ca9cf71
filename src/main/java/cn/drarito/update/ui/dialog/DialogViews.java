/*
 * Plain holder for the views of a progress dialog and its progress value, exposed both as public
 * fields and through getters.
 */
package cn.drarito.update.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the progress dialog: root view, icon, title, content and hint text.
 */
public class DialogViews {

	/**
	 * The getters return these fields exactly as assigned by callers; each is null until set.
	 */
	public TextView titleView;
	public TextView contentView;
	public TextView hintView;
	public ImageView icon;

	public int progress;
	public View rootView;

	private static DialogViews instance = null;

	public int getProgress() {
		return this.progress;
	}

	public View getRootView() {
		return rootView;
	}

	public ImageView getIcon() {
		return this.icon;
	}

	public TextView getTitleView() {
		return this.titleView;
	}

	public TextView getContentView() {
		return this.contentView;
	}

	public TextView getHintView() {
		return this.hintView;
	}
}
