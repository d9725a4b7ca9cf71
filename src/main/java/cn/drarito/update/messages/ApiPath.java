/*
 * Upgrade service endpoints, each holding the path appended after the upgrade server address.
 */
package cn.drarito.update.messages;

/**
 * 升级服务接口路径(接在升级服务器地址之后)
 */
public enum ApiPath {
    /** 升级包信息 */
    UPDATE("/update/check"),
    /** 升级状态上报 */
    REPORT("/update/report");

    public final String path;

    ApiPath(String path) {
        this.path = path;
    }
}
