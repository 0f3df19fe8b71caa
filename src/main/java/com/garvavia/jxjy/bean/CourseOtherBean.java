/*
 * Holds four course summary values as Strings, ClassCount, CompleteNum, Credits and
 * CertificateNum, each behind a getter and setter with no checks, plus a toString that prints them
 * in declaration order.
 */
package com.garvavia.jxjy.bean;

/**
 * desc: 课程列表接口中相关信息的。
 */

public class CourseOtherBean {

    /**
     * Fields start upper-case while the accessors use camel case, so the bean properties are
     * classCount and so on; all are null until set and hold text, not numbers.
     */
    private String ClassCount;
    private String CompleteNum;
    private String Credits;
    private String CertificateNum;

    public String getClassCount() {
        return ClassCount;
    }

    public void setClassCount(String classCount) {
        ClassCount = classCount;
    }

    public String getCompleteNum() {
        return CompleteNum;
    }

    public void setCompleteNum(String completeNum) {
        CompleteNum = completeNum;
    }

    public String getCredits() {
        return Credits;
    }

    public void setCredits(String credits) {
        Credits = credits;
    }

    public String getCertificateNum() {
        return CertificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        CertificateNum = certificateNum;
    }

    @Override
    public String toString() {
        return "CourseOtherBean{" +
                "ClassCount='" + ClassCount + '\'' +
                ", CompleteNum='" + CompleteNum + '\'' +
                ", Credits='" + Credits + '\'' +
                ", CertificateNum='" + CertificateNum + '\'' +
                '}';
    }
}
