package cn.drarito.update.core.contract;

import cn.drarito.update.core.api.bean.ItvPackage;

/**
 * 升级过程回调，通知业务方升级执行状态
 */
public interface UpdateCallback {

    /**
     * 包信息回调
     *
     * @param itvPackage 请求到服务端的相应数据
     */
    void onPackageReady(ItvPackage itvPackage);

    /**
     * 升级过程开始
     */
    void onStart();

    /**
     * 向服务端上报状态
     * 
     * @param methodName
     *            交互方法名
     * @param report
     *            上报成功 true 上报失败false
     * @param status
     *            上传状态
     * @param versionNew
     *            新版本号
     * @param downloadURL
     *            下载路径
     * @param versionLocal
     *            本地版本号
     * @param detailMsg
     *            详细描述
     */
    void onReport(String methodName, boolean report, int status, String versionNew, String downloadURL, String versionLocal, String detailMsg);

    /**
     * 升级状态即时回调
     *
     * @param status 状态值
     * @param versionNew 新版本号
     * @param downloadPath 下载路径
     * @param versionLocal 本地版本号
     * @param percentage 百分比信息
     */
    void onStatus(int status, String versionNew, String downloadPath, String versionLocal, String percentage);

    /**
     * 升级过程结束
     */
    void onComplete();

    /**
     * 升级失败回调
     * 
     * @param e
     */
    void onFailure(Exception e);
}
