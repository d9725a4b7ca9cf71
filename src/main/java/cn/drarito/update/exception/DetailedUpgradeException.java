/*
 * UpgradeException subtype offering all three parent constructors: empty, plain message, or
 * ErrorCode with a reason that toLocalizedString translates.
 */
package cn.drarito.update.exception;

import cn.drarito.update.messages.ErrorCode;

/**
 * 升级业务异常
 */
public class DetailedUpgradeException extends UpgradeException {

    public DetailedUpgradeException() {
        super();
    }

    public DetailedUpgradeException(String message) {
        super(message);
    }

    public DetailedUpgradeException(ErrorCode errorCode, String reason) {
        super(errorCode, reason);
    }
}
