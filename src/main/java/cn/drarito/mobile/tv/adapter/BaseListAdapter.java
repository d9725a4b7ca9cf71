/*
 * Empty abstract base over the platform BaseAdapter; it declares no members of its own.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

}
