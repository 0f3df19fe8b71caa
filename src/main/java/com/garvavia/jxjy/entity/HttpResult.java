/*
 * Generic response envelope that holds a status code, a message and a typed content payload, each
 * read and written through plain getters and setters.
 */
package com.garvavia.jxjy.entity;

public class HttpResult<T> {

    private int Status;
    private String Msg;
    private T Content;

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

    public T getContent() {
        return Content;
    }

    public void setContent(T content) {
        Content = content;
    }


    /**
     * Status and Msg are wrapped in quotes but Content is not; Content appears through its own
     * toString, and a null Msg or Content prints as null.
     */
    @Override
    public String toString() {
        return "HttpResult{" +
                "Status='" + Status + '\'' +
                ", Msg='" + Msg + '\'' +
                ", Content=" + Content +
                '}';
    }
}
