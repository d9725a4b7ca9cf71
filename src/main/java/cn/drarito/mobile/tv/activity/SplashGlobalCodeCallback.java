/*
 * Receives the globalization request at startup. When the response holds a non-empty GlobalCode
 * object, it saves the whole response on the shared background pool through
 * GlobalCodeSaveRunnable.
 */
package cn.drarito.mobile.tv.activity;

import org.json.JSONObject;

import cn.drarito.threadpool.BackgroundTask;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.GlobalizationRequest;

/** 展示界面之前加载 */
class SplashGlobalCodeCallback implements RequestListener {
    final SplashActivity activity;

    SplashGlobalCodeCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestTag t) {
        // Tags of other request types are ignored.
        if (t instanceof GlobalizationRequest) {
            JSONObject json = ((GlobalizationRequest) t).getResult();
            JSONObject node = json.optJSONObject("GlobalCode");
            // A missing or empty GlobalCode node leaves the stored table and version unchanged.
            if (node != null && node.length() > 0) {
                //如果有结果,保存起来
                BackgroundTask.getPool().execute(new GlobalCodeSaveRunnable(this, json));
            }
        }
    }

    @Override
    public void onError2(RequestTag t, Throwable e) {
        System.out.println();
    }
}
