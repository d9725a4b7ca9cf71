/*
 * Shows the remote-control mouse screen. It only inflates its layout and keeps no state or
 * listeners.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drarito.mobile.tv.LayoutRes;

public class MouseFragment extends Fragment {
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is created unattached; the container only supplies layout params.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(LayoutRes.fragment_mouse, container, false);
		return viewGroup;
	}
}
