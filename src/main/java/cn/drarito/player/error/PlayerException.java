/*
 * Exception carrying a player error code and a packed detail code. create turns a single-digit
 * digest and a numeric status into one integer via encodeCode; any digest outside 0 to 9 leaves
 * the detail at 999999.
 */
package cn.drarito.player.error;

import cn.drarito.util.StringUtils;

/**
 * 操作播放器的异常
 */
public class PlayerException extends Exception {

    /**
     * 播放器的错误码
     */
    protected int errorCode = 651;

    /**
     * 错误的明细码，digest code::bool sign code::detail code
     */
    protected int detailCode = 999999;

    /**
     * 其它错误信息
     */
    protected String message = null;

    public PlayerException() {
        super();
    }

    public PlayerException(int errorCode, int detailCode) {
        super();
        this.errorCode = errorCode;
        this.detailCode = detailCode;
    }

    /**
     * Packs the digest as the leading digit, then the status padded to five digits; negatives get
     * a 1 sign digit and four digits. Examples: digest 3 with status 404 gives 300404, with status
     * -12 gives 310012.
     */
    private static int encodeCode(int digest, String statusCode) {
        int result = 999999;
        if (digest >= 0 && digest <= 9 && digest != 999999) {
            StringBuffer code = new StringBuffer();
            code.append(digest);
            // 明细错误码
            int detail = StringUtils.parseIntOr(statusCode, 999999);
            // 对明细码进行压编：负数最多4位并以1作符号位，正数最多5位，不足位数补0
            if (detail >= -9999 && detail <= 99999) {
                if (detail < 0) {
                    detail = Math.abs(detail);
                    int length = String.valueOf(detail).length();
                    // 由于最多是4位数，所以最高位用于符号
                    code.append(1);

                    int s = 0;
                    // Pads to four digits after the sign digit, so in both branches the built
                    // string has six characters.
                    while (s < 4 - length) {
                        code.append(0);
                        s++;
                    }

                } else {
                    int length = String.valueOf(detail).length();
                    int i = 0;
                    while (i < 5 - length) {
                        code.append(0);
                        i++;
                    }
                }
                code.append(detail);
                result = StringUtils.parseIntOr(code.toString(), 999999);
            } else {
                // 超出范围时明细码记为0
                code.append(0);
                // A status outside -9999 to 99999, such as 123456 with digest 4, leaves only the
                // digest and a 0, giving 40.
                result = StringUtils.parseIntOr(code.toString(), 999999);
            }
        }
        return result;
    }

    /**
     * The status is turned into a string and packed, while errorCode is stored as given.
     */
    public static PlayerException create(int errorCode, int digest, int statusCode) {
        int code = encodeCode(digest, String.valueOf(statusCode));
        return new PlayerException(errorCode, code);
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 设置错误消息
     * 
     * @param message
     *            the message to set
     * @see #message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the detailCode
     */
    public int getDetailCode() {
        return detailCode;
    }
}
