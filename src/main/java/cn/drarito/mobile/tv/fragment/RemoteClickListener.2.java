package cn.drarito.mobile.tv.fragment;

import android.content.Intent;
import android.view.View;

import cn.drarito.mobile.tv.activity.RemoteControlActivity;

class RemoteClickListener implements View.OnClickListener {

	final HomeFragment home;
	
	RemoteClickListener(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(home.getActivity(),RemoteControlActivity.class);
		home.startActivity(it);
	}
}
