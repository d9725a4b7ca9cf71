/*
 * Switches the app to the server picked in the server dialog. The chosen node's id is stored as
 * the domain, the stored user name and password are cleared, and the activity restarts through
 * SplashActivity. It reads the list, dialog and activity from DialogFactory's static fields, which
 * must be set before a click.
 */
package cn.drarito.mobile.tv.download;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.activity.SplashActivity;

class ServerItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    ServerItemClickListener()
    {
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        CatalogNode catalognode = (CatalogNode)DialogFactory.serverList.get(position);
        ParentalStore.getInstance(DialogFactory.activity).setString("domain", catalognode.getNodeId());
        ParentalStore.getInstance(DialogFactory.activity).setString("user_name", "");
        ParentalStore.getInstance(DialogFactory.activity).setString("pass_word", "");
        DialogFactory.serverDialog.cancel();
        DialogFactory.activity.finish();
        DialogFactory.activity.startActivity(new Intent(DialogFactory.activity, SplashActivity.class));
    }
}
