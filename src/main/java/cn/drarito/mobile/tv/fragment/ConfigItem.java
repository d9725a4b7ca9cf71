/*
 * Data for one settings row as ConfigAdapter reads it: title, icon, optional summary, intent and
 * type.
 */
package cn.drarito.mobile.tv.fragment;

import android.content.Intent;

class ConfigItem {

    public int titleRes;
    public int iconRes;
    public String summary;
    public Intent intent;
    public int type;
    final MyTvFragment owner;

    ConfigItem(MyTvFragment owner) {
        this.owner = owner;
    }
}
