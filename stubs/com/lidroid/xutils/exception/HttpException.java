/*
 * Stand-in for xUtils' HttpException: the error handed to RequestCallBack.onFailure for a
 * transport failure or an HTTP status of 300 or more.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
