/*
 * Runnable that resets the logo click counter, held on the click listener's owner, to zero.
 */
package cn.drarito.mobile.tv.fragment;

class MyTvLogoResetTask
  implements Runnable
{
  final MyTvLogoClickListener owner;

  MyTvLogoResetTask(MyTvLogoClickListener paramMyTvLogoClickListener)
  {
    this.owner = paramMyTvLogoClickListener;
  }

  public void run() {
    this.owner.owner.clickCount = 0;
  }
}
