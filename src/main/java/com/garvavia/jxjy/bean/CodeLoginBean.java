/*
 * Holds one String, CodeMsg, with a getter, a setter and a toString that prints it quoted.
 */
package com.garvavia.jxjy.bean;

public class CodeLoginBean {
    private String CodeMsg;

    public String getCodeMsg() {
        return CodeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        CodeMsg = codeMsg;
    }

    @Override
    public String toString() {
        return "CodeLoginBean{" +
                "CodeMsg='" + CodeMsg + '\'' +
                '}';
    }
}
