package cn.drarito.update.messages;

/**
 * 升级包安装状态
 */
public enum InstallStatus {
    /** 已是最新版本 */
    INSTALLED,
    /** 请求升级信息出错 */
    INSTALL_ERROR,
    /** 升级包已下载 */
    INSTALL_EXIST,
    /** 需要下载升级包 */
    INSTALL_REQUEST,
    /** 厂商(第三方)升级包 */
    INSTALL_THIRD_PARTY
}
