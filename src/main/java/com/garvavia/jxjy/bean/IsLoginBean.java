package com.garvavia.jxjy.bean;

/**
 * The user name of the current session; "0" means the session was taken over elsewhere.
 */
public class IsLoginBean {

    /**
     * Test with "0".equals(UserName), so that a missing name does not throw.
     */
    private String UserName;

    public String getUserName() {
        return UserName;
    }

    @Override
    public String toString() {
        return "IsLoginBean{" +
                "UserName='" + UserName + '\'' +
                '}';
    }
}
