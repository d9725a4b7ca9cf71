/*
 * Routes taps on the MyTv screen by view id. Login opens the login dialog, register opens the web
 * page activity with action 0, and the profile image opens the profile activity. Taps on any other
 * view id are ignored.
 */
package cn.drarito.mobile.tv.fragment;

import android.content.Intent;
import android.view.View;

import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.MyProfileActivity;
import cn.drarito.mobile.tv.activity.WebFrameActivity;

class MyTvClickListener
  implements View.OnClickListener
{
  final MyTvFragment owner;

  MyTvClickListener(MyTvFragment paramMyTvFragment)
  {
    this.owner = paramMyTvFragment;
  }

  public void onClick(View paramView)
  {
    if (paramView.getId() == ViewIds.myitv_login_group_login) {
      this.owner.showLoginDialog();
    } else if (paramView.getId() == ViewIds.myitv_login_group_register) {
      Intent localIntent2 = new Intent(this.owner.getActivity(), WebFrameActivity.class);
      localIntent2.putExtra("action", 0);
      this.owner.getActivity().startActivity(localIntent2);
    } else if (paramView.getId() == ViewIds.myitv_login_myprofile_img) {
      Intent localIntent1 = new Intent(this.owner.getActivity(), MyProfileActivity.class);
      // Unlike the register branch, this starts the activity through the fragment rather than
      // through its host activity.
      this.owner.startActivity(localIntent1);
    }
  }
}
