package com.garvavia.jxjy.bean;

/**
 * Whether a QQ/WeChat account is bound. Status "1" means bound, and then Content is the
 * encrypted login string; otherwise RedirectUrl is the page that binds the account.
 */
public class IsBindBean {

    /**
     * Status is text, so test it with "1".equals(...). That also copes with a null Status. Content
     * is read only when Status is "1".
     */
    private String Status;
    private String Content;
    private String RedirectUrl;

    public String getStatus() {
        return Status;
    }

    public String getContent() {
        return Content;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    @Override
    public String toString() {
        return "IsBindBean{" +
                "Status='" + Status + '\'' +
                ", Content='" + Content + '\'' +
                ", RedirectUrl='" + RedirectUrl + '\'' +
                '}';
    }
}
