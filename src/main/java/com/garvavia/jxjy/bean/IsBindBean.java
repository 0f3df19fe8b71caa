package com.garvavia.jxjy.bean;

/**
 * Whether a QQ/WeChat account is bound. Status "1" means bound, and then Content is the
 * encrypted login string; otherwise RedirectUrl is the page that binds the account.
 */
public class IsBindBean {

    private String Status;
    private String Content;
    private String RedirectUrl;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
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
