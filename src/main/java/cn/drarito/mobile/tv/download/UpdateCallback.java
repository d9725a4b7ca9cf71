/*
 * Tells the caller of an update check to carry on, or that the user declined with the given force
 * flag.
 */
package cn.drarito.mobile.tv.download;

public interface UpdateCallback {
    void onNoUpdate();
    void onForceUpdate(boolean forceUpdate);
}
