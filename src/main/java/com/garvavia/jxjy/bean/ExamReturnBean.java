/*
 * Holds overall result figures beatPeople, duration, pointGet, right and sum, all as text, plus
 * typeList, a map from String keys to ExamQuestionInfoBean counts for each question type.
 * Accessors only store and return references. The class and its inner ExamQuestionInfoBean
 * implement Serializable, and because the inner class is not static, serializing one
 * ExamQuestionInfoBean also writes the ExamReturnBean it belongs to.
 */
package com.garvavia.jxjy.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * desc: 答题结束后，返回的数据结果的Bean对象
 */

public class ExamReturnBean implements Serializable {

    /**
     * Text, not numbers: nothing here checks that right is at most sum or gives duration a unit,
     * so any arithmetic needs parsing that copes with null or non-numeric values.
     */
    private String beatPeople;
    private String duration;
    private String pointGet;
    private String right;
    private String sum;

    @Override
    public String toString() {
        // typeList is declared below this method, which works because field order does not limit
        // use inside methods; it prints through the map's toString, with each value printed by
        // ExamQuestionInfoBean.toString.
        return "ExamReturnBean{" +
                "beatPeople='" + beatPeople + '\'' +
                ", duration='" + duration + '\'' +
                ", pointGet='" + pointGet + '\'' +
                ", right='" + right + '\'' +
                ", sum='" + sum + '\'' +
                ", typeList=" + typeList +
                '}';
    }

    /**
     * Keys are Strings, and nothing here ties them to each value's questionTypeId; null until set,
     * and getTypeList returns this same map.
     */
    private Map<String, ExamQuestionInfoBean> typeList;

    public String getBeatPeople() {
        return beatPeople;
    }

    public void setBeatPeople(String beatPeople) {
        this.beatPeople = beatPeople;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPointGet() {
        return pointGet;
    }

    public void setPointGet(String pointGet) {
        this.pointGet = pointGet;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public Map<String, ExamQuestionInfoBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(Map<String, ExamQuestionInfoBean> typeList) {
        this.typeList = typeList;
    }

    /**
     * Counts for one question type, held as text; questionRight plus questionWrong is not checked
     * against questionCount, so the values 10, 7 and 2 are stored as given.
     */
    public class ExamQuestionInfoBean implements Serializable {

        private String questionCount;
        private String questionRight;
        private String questionTypeId;
        private String questionTypeName;
        private String questionWrong;

        public String getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(String questionCount) {
            this.questionCount = questionCount;
        }

        public String getQuestionRight() {
            return questionRight;
        }

        public void setQuestionRight(String questionRight) {
            this.questionRight = questionRight;
        }

        public String getQuestionTypeId() {
            return questionTypeId;
        }

        public void setQuestionTypeId(String questionTypeId) {
            this.questionTypeId = questionTypeId;
        }

        public String getQuestionTypeName() {
            return questionTypeName;
        }

        public void setQuestionTypeName(String questionTypeName) {
            this.questionTypeName = questionTypeName;
        }

        public String getQuestionWrong() {
            return questionWrong;
        }

        public void setQuestionWrong(String questionWrong) {
            this.questionWrong = questionWrong;
        }

        @Override
        public String toString() {
            return "ExamQuestionInfoBean{" +
                    "questionCount='" + questionCount + '\'' +
                    ", questionRight='" + questionRight + '\'' +
                    ", questionTypeId='" + questionTypeId + '\'' +
                    ", questionTypeName='" + questionTypeName + '\'' +
                    ", questionWrong='" + questionWrong + '\'' +
                    '}';
        }
    }
}
