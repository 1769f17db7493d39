/*
 * Checked exception carrying an ErrorInfo; each constructor funnels into the (ErrorInfo, cause)
 * one, which takes its message from err.
 */
package com.d.error;

public class ApiException extends Exception {
    ErrorInfo error;

    public ApiException(ErrorInfo err) {
        this(err, null);
    }

    public ApiException(int code, String message) {
        this(new ErrorInfo(code, message));
    }

    public ApiException(ErrorInfo err, Exception cause) {
        // err is dereferenced here, so a null ErrorInfo throws NullPointerException.
        super(err.getMessage(), cause);
        error = err;
    }

    public ApiException(int code, String message, Exception cause) {
        this(new ErrorInfo(code, message), cause);
    }

    public ErrorInfo getError() {
        return error;
    }
}
