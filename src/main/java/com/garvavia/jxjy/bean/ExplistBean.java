package com.garvavia.jxjy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of the lesson list: its short title and the lessons under it.
 */
public class ExplistBean {

    private String shortTitle;
    /**
     * Starts as an empty list, so getMap is non-null and lessons can be added to a fresh bean.
     * That holds until setMap(null) is called.
     */
    private List<CourseBean.CourseListBean.AssertBean> map = new ArrayList<>();

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public List<CourseBean.CourseListBean.AssertBean> getMap() {
        return map;
    }

    public void setMap(List<CourseBean.CourseListBean.AssertBean> map) {
        this.map = map;
    }
}
