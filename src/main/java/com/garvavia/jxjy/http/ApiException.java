/*
 * Runtime exception for API errors. Its message either comes straight from the caller or is looked
 * up from an error code.
 */
package com.garvavia.jxjy.http;

public class ApiException extends RuntimeException {
    public static final int USER_NOT_EXIST = 100;
    public static final int WRONG_PASSWORD = 101;

    public ApiException(int code) {
        // Delegates to the String constructor, so both paths store the text as the detail message.
        this(getApiExceptionMessage(code));
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 根据错误码转换为显示给用户的错误信息
     */
    private static String getApiExceptionMessage(int code) {
        String message;
        // Only 100 and 101 have their own text; any other code, negative ones included, gets the
        // default message.
        switch (code) {
            case USER_NOT_EXIST:
                message = "aaa";
                break;
            case WRONG_PASSWORD:
                message = "bbbb";
                break;
            default:
                message = "cccc";

        }
        return message;
    }
}
