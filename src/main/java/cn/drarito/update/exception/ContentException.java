/*
 * UpgradeException subtype whose only constructor takes an ErrorCode and a translatable reason.
 */
package cn.drarito.update.exception;

import cn.drarito.update.messages.ErrorCode;

/**
 * 升级包文件异常
 */
public class ContentException extends UpgradeException {

    public ContentException(ErrorCode errorCode, String reason) {
        super(errorCode, reason);
    }
}
