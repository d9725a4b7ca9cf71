package cn.drarito.update.messages;

/**
 * 升级异常类型
 */
public enum ErrorCode {
    /** 业务 */
    ExcBis,
    /** 文件 */
    ExcFile,
    /** 网络 */
    ExcNet,
    /** 系统 */
    ExcSys
}
