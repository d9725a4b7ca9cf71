/*
 * Item click handler for StbListDialog. It looks up the ServerInfo at the tapped position in
 * RemoteController's remote list, which also backs the dialog's adapter, so positions match.
 * Tapping the device that is currently connected disconnects everything and refreshes the list.
 * Tapping any other device starts a connection, stops further taps and shows the loading view.
 */
package cn.drarito.mobile.tv.widget;

import android.view.View;
import android.widget.AdapterView;

import cn.drarito.server.Connection;
import cn.drarito.server.ServerInfo;
import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.download.RemoteController;

class StbItemClickListener implements AdapterView.OnItemClickListener {
    final StbListDialog dialog;

    StbItemClickListener(StbListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ServerInfo macInfo = (ServerInfo) dialog.getManager().getRemoteList().get(position);

        Connection currentDev = dialog.getSelectedDevice();

        // Tapping the already connected device disconnects it
        if (RemoteController.getInstance().isConnected() && currentDev != null && currentDev.getAddress().equals(macInfo.getHost())) {
            dialog.getManager().disconnectAll();
            dialog.adapter.notifyDataSetChanged();
        } else {
            dialog.getManager().connect(macInfo);
            // Removing the listener blocks repeated taps while connecting. The dialog is cancelled
            // when the connection succeeds or fails.
            dialog.listView.setOnItemClickListener(null);
            View loading = dialog.findViewById(R.id.loading);
            // The loading view is optional in the layout.
            if (loading != null) loading.setVisibility(View.VISIBLE);
        }
    }
}
