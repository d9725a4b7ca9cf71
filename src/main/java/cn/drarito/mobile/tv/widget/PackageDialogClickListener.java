/*
 * Closes the given PackageDialog by cancelling it when its button is clicked.
 */
package cn.drarito.mobile.tv.widget;

import android.view.View;

class PackageDialogClickListener implements View.OnClickListener {
    final PackageDialog dialog;

    PackageDialogClickListener(PackageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
