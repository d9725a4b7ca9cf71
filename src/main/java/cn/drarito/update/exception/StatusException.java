/*
 * UpgradeException subtype built either from a ready message or from an ErrorCode plus reason.
 */
package cn.drarito.update.exception;

import cn.drarito.update.messages.ErrorCode;

/**
 * 网络请求异常
 */
public class StatusException extends UpgradeException {

    public StatusException(String message) {
        super(message);
    }

    public StatusException(ErrorCode errorCode, String reason) {
        super(errorCode, reason);
    }
}
