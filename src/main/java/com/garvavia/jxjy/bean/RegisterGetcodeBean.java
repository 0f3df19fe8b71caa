package com.garvavia.jxjy.bean;

/**
 * Holds only the encrypted CodeMsg text returned when a code is requested.
 */
public class RegisterGetcodeBean {

    /**
     * No setter and no constructor argument, so this class only ever reads the field.
     */
    private String CodeMsg;

    public String getCodeMsg() {
        return CodeMsg;
    }

    @Override
    public String toString() {
        return "RegisterGetcodeBean{" +
                "CodeMsg='" + CodeMsg + '\'' +
                '}';
    }
}
