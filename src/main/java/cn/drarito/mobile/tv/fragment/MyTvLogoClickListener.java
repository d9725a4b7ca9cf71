package cn.drarito.mobile.tv.fragment;

import android.os.Handler;
import android.view.View;

class MyTvLogoClickListener
  implements View.OnClickListener
{
  final MyTvFragment owner;

  MyTvLogoClickListener(MyTvFragment paramMyTvFragment)
  {
    this.owner = paramMyTvFragment;
  }

  // Counts taps on the logo; the count is reset 5 seconds after the first tap.
  public void onClick(View paramView) {
    if (this.owner.clickCount == 0)
      new Handler().postDelayed(new MyTvLogoResetTask(this), 5000L);
    this.owner.clickCount = this.owner.clickCount + 1;
  }
}
