/*
 * Holds a single private String field named message.
 */
package com.garvavia.jxjy.bean;

public class CourseCommitReturnBean {
    private String message;
}
