// Stand-in for xUtils 2 (com.lidroid.xutils): a failed request; the code is the HTTP status, or 0 for an I/O error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
