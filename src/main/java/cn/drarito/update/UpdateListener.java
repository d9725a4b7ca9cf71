package cn.drarito.update;

/**
 * 检查更新结果回调
 */
public interface UpdateListener {

    /**
     * 已是最新版本
     */
    void onNoUpdate();

    /**
     * 有新版本
     *
     * @param url 升级包地址
     * @param explain 升级说明
     * @param force 是否强制升级
     */
    void onUpdateAvailable(String url, String explain, boolean force);

    /**
     * 检查失败
     */
    void onError(Throwable throwable);
}
