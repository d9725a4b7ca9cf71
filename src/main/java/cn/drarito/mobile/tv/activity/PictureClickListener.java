/*
 * Click listener holding a PushPictureActivity; its onClick body is empty, so clicks do nothing.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

class PictureClickListener implements View.OnClickListener{
    final PushPictureActivity activity;

    PictureClickListener ( PushPictureActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onClick (    View v ) {
    }
}
