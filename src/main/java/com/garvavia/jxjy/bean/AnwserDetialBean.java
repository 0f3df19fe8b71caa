/*
 * Holds an int point and a map from Integer keys to QuestionTypeBean entries, with plain accessors
 * and a toString that prints both.
 */
package com.garvavia.jxjy.bean;

import java.util.Map;

public class AnwserDetialBean {
    private int point;

    @Override
    public String toString() {
        return "AnwserDetialBean{" +
                "point=" + point +
                ", typeDetial=" + typeDetial +
                '}';
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public Map<Integer, QuestionTypeBean> getTypeDetial() {
        return typeDetial;
    }

    public void setTypeDetial(Map<Integer, QuestionTypeBean> typeDetial) {
        this.typeDetial = typeDetial;
    }

    /**
     * Null until setTypeDetial runs; the getter returns this same map, not a copy.
     */
    private Map<Integer,QuestionTypeBean> typeDetial;
}
