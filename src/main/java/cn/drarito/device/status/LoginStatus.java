/*
 * Maps integer login codes to named states. fromCode sends any unlisted code to UNKNOWN, and
 * toString gives back the number, so SUCCESS prints as "11".
 */
package cn.drarito.device.status;

public enum LoginStatus {
    SUCCESS(11),
    LOGINING(1),
    FAIL(-1),
    OFFLINE(-2),
    UNKNOWN(0);
    private int code = -1;

    private LoginStatus(int code) {
        this.code = code;
    }

    public static LoginStatus fromCode(int code) {
        switch (code) {
            case -1:
                return FAIL;
            case 11:
                return SUCCESS;
            case 1:
                return LOGINING;
            case -2:
                return OFFLINE;
            default:
                return UNKNOWN;
        }
    }

    public String toString() {
        return String.valueOf(this.code);
    }
}
