/*
 * Unchecked exception carrying either a plain message or an ErrorCode with a reason that names a
 * string resource.
 */
package cn.drarito.update.exception;

import android.content.Context;

import cn.drarito.update.messages.ErrorCode;
import cn.drarito.update.util.StringUtil;

/**
 * 升级异常: 带错误类型及可翻译的原因(字符串资源名), 或已翻译的信息
 */
public class UpgradeException extends RuntimeException {

    private ErrorCode errorCode = null;
    private String reason = null;

    public UpgradeException() {
        super();
    }

    public UpgradeException(String message) {
        super(message);
    }

    public UpgradeException(ErrorCode errorCode, String reason) {
        super();
        this.errorCode = errorCode;
        this.reason = reason;
    }

    /**
     * 本地化的异常信息
     */
    public String toLocalizedString(Context context) {
        // When a reason is set, StringUtil.translate looks up the string resource of that name and
        // falls back to the name itself. Otherwise the plain message is used, which may be null.
        return reason == null ? getMessage() : StringUtil.translate(context, reason);
    }
}
