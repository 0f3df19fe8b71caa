package com.garvavia.jxjy.entity;

import com.google.gson.JsonElement;

/**
 * A response that is not wrapped in HttpResult: Status, Msg and a Content of any JSON shape.
 */
public class SubHttpResult {

    /**
     * Status is an int here, unlike the text Status of SetPassBean.
     */
    private int Status;
    private String Msg;
    /**
     * A JsonElement can hold an object, an array, a primitive or JSON null.
     */
    private JsonElement Content;

    @Override
    public String toString() {
        return "SubHttpResult{" +
                "Status='" + Status + '\'' +
                ", Msg='" + Msg + '\'' +
                ", Content=" + Content +
                '}';
    }
}
