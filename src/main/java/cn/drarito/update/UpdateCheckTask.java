/*
 * AsyncTask that reads the app's versionName off the main thread, sends it with the node id to
 * serverUrl plus the UPDATE path, and returns either the parsed JSON or the caught exception as a
 * single Object. onPostExecute then runs on the main thread, tells the two apart by type, and
 * calls exactly one UpdateListener method: onError, onNoUpdate or onUpdateAvailable.
 */
package cn.drarito.update;

import android.content.Context;
import android.os.AsyncTask;

import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.codec.impl.JsonRequestFormatter;
import cn.drarito.update.core.codec.impl.JsonResponseParser;
import cn.drarito.update.messages.ApiPath;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手动检查更新任务: GET serverUrl + ApiPath.UPDATE, update_mode 0
 */
class UpdateCheckTask extends AsyncTask<Void, Void, Object> {

    private final Context context;
    private final String serverUrl;
    private final String nodeId;
    private final UpdateListener listener;
    /**
     * Written in doInBackground and read in onPostExecute, so the comparison there uses the
     * trimmed version.
     */
    private String localVersion = "";

    UpdateCheckTask(Context context, String serverUrl, String nodeId, UpdateListener listener) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.nodeId = nodeId;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Drops one trailing letter, e.g. "2.3.1b" becomes "2.3.1"; an empty name is left as
            // is. A null versionName throws here and is returned as the error.
            if (localVersion.length() > 0 && Character.isLetter(localVersion.charAt(localVersion.length() - 1))) {
                localVersion = localVersion.substring(0, localVersion.length() - 1);
            }
            Map request = new HashMap();
            request.put("local_version", localVersion);
            request.put("node_id", nodeId);
            request.put("update_type", "2");
            request.put("update_mode", "0");
            // The raw Map is serialized by JsonRequestFormatter, and the reply is turned by
            // JsonResponseParser into what onPostExecute casts to JSONObject.
            return AppConfig.httpClientFactory.createAdapter(10).execute2(new JsonRequestFormatter(),
                    new JsonResponseParser(), serverUrl + ApiPath.UPDATE.path, request);
        } catch (Exception e) {
            UpgradeLog.logError("itv.upgrade.UpdateChecker", "check update fail : " + e);
            // Returning the exception instead of throwing lets onPostExecute report it to the
            // listener on the main thread.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Throwable) {
            listener.onError((Throwable) result);
            return;
        }
        JSONObject json = (JSONObject) result;
        String version = json.optString("version");
        // A missing version field reads as an empty string, and the checker decides whether that
        // differs from the local version.
        if (!AppConfig.checker.isVersionDifferent(localVersion, version)) {
            listener.onNoUpdate();
        } else {
            // necessary equal to 1 marks the update as required; a missing field reads as 0, so it
            // is not required.
            listener.onUpdateAvailable(json.optString("url"), json.optString("description"),
                    json.optInt("necessary") == 1);
        }
    }
}
