package com.drarito.android.cpush;

public class CrystalOutException extends Exception {
    private static final long serialVersionUID = 1000L;
    private int ErrorCode;

    /**
     * Default constructor
     */
    public CrystalOutException() {
        super();
    }

    /**
     * Constructor with an error message
     *
     * @param message
     */
    public CrystalOutException(String message) {
        super(message);
    }

    /**
     * Constructor with an error message and inner exception
     *
     * @param message
     * @param cause
     */
    public CrystalOutException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor with an inner exception
     *
     * @param cause
     */
    public CrystalOutException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }
}
