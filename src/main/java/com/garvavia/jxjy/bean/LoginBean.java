package com.garvavia.jxjy.bean;

/**
 * The login result, read from the decrypted login string (the part before "#"). Msg is
 * "登录成功" on success.
 */
public class LoginBean {

    private String Msg;
    private String Username;
    private String Avatar;
    private String UserId;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "Msg='" + Msg + '\'' +
                ", Username='" + Username + '\'' +
                ", Avatar='" + Avatar + '\'' +
                ", UserId='" + UserId + '\'' +
                '}';
    }
}
