package cn.drarito.update.core;

/**
 * 升级包状态
 */
public enum PackageState {
    
    /**
     * 加密升级包恢复出的图片文件存在
     */
    IMGS_EXIST,
    /**
     * 升级包zip文件存在
     */
    ZIP_EXIST,
    /**
     * 升级包不存在
     */
    NOT_EXIST
}
