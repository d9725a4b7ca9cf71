/*
 * UpgradeException subtype built only from an ErrorCode and a reason resource name.
 */
package cn.drarito.update.exception;

import cn.drarito.update.messages.ErrorCode;

/**
 * 安装结果异常
 */
public class ResultException extends UpgradeException {

    public ResultException(ErrorCode errorCode, String reason) {
        super(errorCode, reason);
    }
}
