/*
 * Plain holder for two Strings, Code and Mobile, with accessors and a toString that quotes both.
 */
package com.garvavia.jxjy.bean;

public class CodeBean {
    private String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    @Override
    public String toString() {
        return "CodeBean{" +
                "Code='" + Code + '\'' +
                ", Mobile='" + Mobile + '\'' +
                '}';
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Null until setMobile runs; getMobile returns the stored reference.
     */
    private String Mobile;
}
