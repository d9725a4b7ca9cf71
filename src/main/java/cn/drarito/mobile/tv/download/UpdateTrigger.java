/*
 * Records where an update check started; SETTING adds toasts and dialog dismissal in
 * DownloadCallback.
 */
package cn.drarito.mobile.tv.download;

public enum UpdateTrigger {
    MAIN,
    SETTING
}
