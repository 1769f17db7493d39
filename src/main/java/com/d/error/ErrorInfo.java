package com.d.error;

/**
 * An error code with its message, carried by ApiException.
 */
public class ErrorInfo {
    int code;
    String message;

    /**
     * code and message are kept exactly as given; a null message stays null.
     */
    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
