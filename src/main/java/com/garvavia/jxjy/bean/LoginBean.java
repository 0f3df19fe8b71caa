package com.garvavia.jxjy.bean;

/**
 * The login result, read from the decrypted login string (the part before "#"). Msg is
 * "登录成功" on success.
 */
public class LoginBean {

    /**
     * There are only getters, so these fields are filled by reflection. Names must match the keys,
     * including their case.
     */
    private String Msg;
    private String Username;
    private String Avatar;
    private String UserId;

    public String getMsg() {
        return Msg;
    }

    public String getUsername() {
        return Username;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getUserId() {
        return UserId;
    }
}
