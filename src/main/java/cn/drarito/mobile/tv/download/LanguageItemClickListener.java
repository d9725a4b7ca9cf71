/*
 * Handles a pick from DialogFactory's server list. It stores the chosen node's id as the
 * "language" value in ParentalStore and saves it. It then closes the server dialog and starts
 * MainActivity with an ID extra of ViewIds.radio_myitv.
 */
package cn.drarito.mobile.tv.download;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.MainActivity;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    LanguageItemClickListener() {
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        CatalogNode node = (CatalogNode) DialogFactory.serverList.get(position);
        ParentalStore.getInstance(DialogFactory.activity).setString("language", node.getNodeId());
        ParentalStore.getInstance(DialogFactory.activity).saveAll();
        DialogFactory.serverDialog.cancel();
        Intent intent = new Intent(DialogFactory.activity, MainActivity.class);
        intent.putExtra("ID", ViewIds.radio_myitv);
        DialogFactory.activity.startActivity(intent);
    }
}
