/*
 * Callback contract for receiving a loaded list along with one string.
 */
package cn.drarito.c.c.a.a.cache;

import java.util.List;

public abstract interface ListCallback
{
  public abstract void onListLoaded(List paramList, String paramString);
}
