/*
 * Carries four values, each with a getter and a setter: SYS_TIME, WS_MD5 and TC_MD5 as Strings,
 * and WELCOME_PAGE as a list of Strings. toString prints all four.
 */
package com.garvavia.jxjy.bean;

import java.util.List;

public class ConfigBean {
    private String SYS_TIME;
    private String WS_MD5;
    private String TC_MD5;
    /**
     * getWELCOME_PAGE returns this same list, so changes a caller makes to it show up in the bean;
     * it stays null until set.
     */
    private List<String> WELCOME_PAGE;

    public String getSYS_TIME() {
        return SYS_TIME;
    }

    public void setSYS_TIME(String SYS_TIME) {
        this.SYS_TIME = SYS_TIME;
    }

    public String getWS_MD5() {
        return WS_MD5;
    }

    public void setWS_MD5(String WS_MD5) {
        this.WS_MD5 = WS_MD5;
    }

    public String getTC_MD5() {
        return TC_MD5;
    }

    public void setTC_MD5(String TC_MD5) {
        this.TC_MD5 = TC_MD5;
    }

    public List<String> getWELCOME_PAGE() {
        return WELCOME_PAGE;
    }

    public void setWELCOME_PAGE(List<String> WELCOME_PAGE) {
        this.WELCOME_PAGE = WELCOME_PAGE;
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "SYS_TIME='" + SYS_TIME + '\'' +
                ", WS_MD5='" + WS_MD5 + '\'' +
                ", TC_MD5='" + TC_MD5 + '\'' +
                ", WELCOME_PAGE=" + WELCOME_PAGE +
                '}';
    }
}
