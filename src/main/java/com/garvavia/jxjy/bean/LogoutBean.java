package com.garvavia.jxjy.bean;

/**
 * Holds only the encrypted CodeMsg text returned for a logout.
 */
public class LogoutBean {

    /**
     * The field name, with its capital C, must match the key in the reply.
     */
    private String CodeMsg;

    public String getCodeMsg() {
        return CodeMsg;
    }

    @Override
    public String toString() {
        return "LogoutBean{" +
                "CodeMsg='" + CodeMsg + '\'' +
                '}';
    }
}
