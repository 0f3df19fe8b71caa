/*
 * Maps network-request failures to a small integer code, so callers can branch on the kind of
 * error.
 */
package com.garvavia.jxjy.utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 关于网络请求中抛出的异常的工具类
 *
 */
public class ThrowableUtils {

    /**
     * 获取异常的类型 1：网络异常（连接失败或超时） 2：404 3：其他异常
     */
    public static int getExceptionType(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return 1;
        } else if (e instanceof ConnectException) {
            return 1;
        } else if (e.toString().contains("HTTP 404 Not Found")) {
            return 2;
        } else {
            return 3;
        }
    }
}
