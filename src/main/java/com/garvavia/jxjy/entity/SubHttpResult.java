package com.garvavia.jxjy.entity;

import com.google.gson.JsonElement;

/**
 * A response that is not wrapped in HttpResult: Status, Msg and a Content of any JSON shape.
 */
public class SubHttpResult {

    private int Status;
    private String Msg;
    private JsonElement Content;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public JsonElement getContent() {
        return Content;
    }

    public void setContent(JsonElement content) {
        Content = content;
    }

    @Override
    public String toString() {
        return "SubHttpResult{" +
                "Status='" + Status + '\'' +
                ", Msg='" + Msg + '\'' +
                ", Content=" + Content +
                '}';
    }
}
