package cn.drarito.update;

import android.content.Context;
import android.net.Uri;

/**
 * 检查更新入口: 向升级域名请求升级包信息(与后台升级同一接口)
 */
public class UpdateChecker {

    /**
     * 开始检查更新, 结果在主线程回调
     *
     * @param context 上下文
     * @param upgradeDomain 升级域名
     * @param nodeId 节点ID
     * @param listener 结果回调
     */
    public static void launch(Context context, String upgradeDomain, String nodeId, UpdateListener listener) {
        Uri uri = Uri.parse(upgradeDomain);
        String serverUrl = uri.getScheme() + "://" + uri.getAuthority();
        new UpdateCheckTask(context, serverUrl, nodeId, listener).execute(new Void[0]);
    }
}
