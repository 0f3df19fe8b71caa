/*
 * Wraps a single Url string with a getter and a toString that prints it; nothing in the class sets
 * it.
 */
package com.garvavia.jxjy.bean;

/**
 * The address of the uploaded avatar.
 */
public class UploadReturnBean {

    private String Url;

    public String getUrl() {
        return Url;
    }

    @Override
    public String toString() {
        return "UploadReturnBean{" +
                "Url='" + Url + '\'' +
                '}';
    }
}
