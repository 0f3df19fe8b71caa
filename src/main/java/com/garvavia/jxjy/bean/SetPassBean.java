package com.garvavia.jxjy.bean;

/**
 * The result of setting a new password: Msg to show, and Status ("0" when nothing else has to
 * happen).
 */
public class SetPassBean {

    /**
     * Status is text, so compare it with "0" as a string, not as a number.
     */
    private String Status;
    private String Msg;

    public String getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    @Override
    public String toString() {
        return "SetPassBean{" +
                "Status='" + Status + '\'' +
                ", Msg='" + Msg + '\'' +
                '}';
    }
}
