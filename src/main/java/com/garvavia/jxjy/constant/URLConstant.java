package com.garvavia.jxjy.constant;

/**
 * Addresses of the member pages opened in a WebView. They are on the .learning-portal.example
 * domain, for which the session cookie JXJYSSO is set.
 */
public class URLConstant {

    /** 消息 */
    public static final String MessageType_Url = "http://www.learning-portal.example/member/messages.jspx";
    /** 证书申请 */
    public static final String Book_apply_Url = "http://www.learning-portal.example/member/cert_apply.jspx";
    /** 课程记录 */
    public static final String Course_Record_Url = "http://www.learning-portal.example/member/course_record.jspx";
    /** 我的购物车 */
    public static final String Account_shopping_car_url = "http://www.learning-portal.example/member/shopping_cart.jspx";
}
