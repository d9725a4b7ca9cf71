package cn.drarito.device.status;

public enum NetworkType {
    OFFLINEMULTI,         // 本地路由
    LINECONNECTED,        // 有线网络
    WIFICONNECTED,        // 无线网络
    DISCONNECTED,         // 网络分离
    UNKNOWN;             // 网络未知
}
