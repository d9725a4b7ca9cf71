/*
 * Saves a fetched globalization response on a background thread: the full JSON text goes to the
 * activity's files directory, then its version string goes to the preference store.
 */
package cn.drarito.mobile.tv.activity;

import org.json.JSONObject;

import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.api.request.GlobalCodeStore;

/** 保存码表 */
class GlobalCodeSaveRunnable implements Runnable {
    final SplashGlobalCodeCallback callback;
    private final JSONObject globalCodeJson;

    GlobalCodeSaveRunnable(SplashGlobalCodeCallback callback, JSONObject globalCodeJson) {
        this.callback = callback;
        this.globalCodeJson = globalCodeJson;
    }

    @Override
    public void run() {
        GlobalCodeStore.getInstance().saveGlobalization(callback.activity.filesDir, globalCodeJson.toString());
        // optString falls back to null, so a response without GlobalVersion stores a null version.
        String ver = globalCodeJson.optString("GlobalVersion", null);
        ParentalStore.getInstance(callback.activity).setString("global_version", ver);//存入版本号
    }
}
