/*
 * On a long press in DialogFactory's server list, shows a toast with that entry's node id.
 * Returning false reports the long click as not consumed.
 */
package cn.drarito.mobile.tv.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.Application;

class LongClickToastListener implements AdapterView.OnItemLongClickListener {
    LongClickToastListener() {
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        CatalogNode node = (CatalogNode) DialogFactory.serverList.get(position);
        Toast.makeText(Application.getInstance(), node.getNodeId(), 0).show();
        return false;
    }
}
