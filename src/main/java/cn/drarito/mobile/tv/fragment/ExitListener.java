/*
 * Update callback that ignores the no-update case and finishes the owner's activity only when told
 * the update is forced; a non-forced update does nothing.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;

import cn.drarito.mobile.tv.download.UpdateCallback;

class ExitListener implements UpdateCallback {
    final MyTvFragment owner;

    ExitListener(MyTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNoUpdate() {
    }

    @Override
    public void onForceUpdate(boolean isForceUpdate) {
        if (isForceUpdate) {
            ((Activity) owner.context).finish();
        }
    }
}
