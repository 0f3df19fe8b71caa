/*
 * Holds a user's id and name with a list of exam entries, each an ExamListBean made of text fields
 * that describe a course and its exam. ExamBean itself does not implement Serializable while
 * ExamListBean does. Because ExamListBean is static, it can be built as new
 * ExamBean.ExamListBean() with no enclosing object. Accessors store and return references with no
 * validation, and toString prints the list through each entry's toString.
 */
package com.garvavia.jxjy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * desc: 考试模块的Bean，包含考试的列表的bean。
 */

public class ExamBean {


    /**
     * Upper-case fields with camel-case accessors, so the bean properties are userid and username;
     * both are null until set.
     */
    private String Userid;
    private String Username;
    /**
     * Null until set; getList returns this same list, so adding to it changes the bean.
     */
    private List<ExamListBean> list;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public List<ExamListBean> getList() {
        return list;
    }

    public void setList(List<ExamListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list prints through ExamListBean.toString; a null list prints unquoted, as
        // list=null.
        return "ExamBean{" +
                "Userid='" + Userid + '\'' +
                ", Username='" + Username + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * A static nested class, so an item serializes without the ExamBean that holds its list.
     */
    public static class ExamListBean implements Serializable {
        /**
         * These fields match many of CourseDetialBean's course fields but belong to a separate
         * class, so values do not carry over between the two.
         */
        private String cid;
        private String title;
        private String short_title;
        private String title_pic;
        private String type_pic;
        private String content_pic;
        private String author;
        /**
         * Like learn_credit and exam_id, kept as text, so no numeric range is enforced here.
         */
        private String class_num;
        private String type;
        private String learn_credit;
        private String exam_id;
        /**
         * Text only; no date parsing or comparison happens in this class.
         */
        private String end_time;
        private String exam_url;
        private String desc;
        /**
         * Upper-case field with accessors getContent and setContent, so the bean property is
         * content, as in CourseDetialBean.
         */
        private String Content;
        /**
         * Like end_time, a field with no counterpart in CourseDetialBean.
         */
        private String comment_url;

        public String getComment_url() {
            return comment_url;
        }

        public void setComment_url(String comment_url) {
            this.comment_url = comment_url;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShort_title() {
            return short_title;
        }

        public void setShort_title(String short_title) {
            this.short_title = short_title;
        }

        public String getTitle_pic() {
            return title_pic;
        }

        public void setTitle_pic(String title_pic) {
            this.title_pic = title_pic;
        }

        public String getType_pic() {
            return type_pic;
        }

        public void setType_pic(String type_pic) {
            this.type_pic = type_pic;
        }

        public String getContent_pic() {
            return content_pic;
        }

        public void setContent_pic(String content_pic) {
            this.content_pic = content_pic;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getClass_num() {
            return class_num;
        }

        public void setClass_num(String class_num) {
            this.class_num = class_num;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLearn_credit() {
            return learn_credit;
        }

        public void setLearn_credit(String learn_credit) {
            this.learn_credit = learn_credit;
        }

        public String getExam_id() {
            return exam_id;
        }

        public void setExam_id(String exam_id) {
            this.exam_id = exam_id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getExam_url() {
            return exam_url;
        }

        public void setExam_url(String exam_url) {
            this.exam_url = exam_url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            // The parameter differs from the field Content only by case, so the unqualified name
            // assigns the field.
            Content = content;
        }

        @Override
        public String toString() {
            // Prints all sixteen fields in declaration order; an entry with only exam_id set to 12
            // shows exam_id='12' and 'null' for the other fifteen.
            return "ExamListBean{" +
                    "cid='" + cid + '\'' +
                    ", title='" + title + '\'' +
                    ", short_title='" + short_title + '\'' +
                    ", title_pic='" + title_pic + '\'' +
                    ", type_pic='" + type_pic + '\'' +
                    ", content_pic='" + content_pic + '\'' +
                    ", author='" + author + '\'' +
                    ", class_num='" + class_num + '\'' +
                    ", type='" + type + '\'' +
                    ", learn_credit='" + learn_credit + '\'' +
                    ", exam_id='" + exam_id + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", exam_url='" + exam_url + '\'' +
                    ", desc='" + desc + '\'' +
                    ", Content='" + Content + '\'' +
                    ", comment_url='" + comment_url + '\'' +
                    '}';
        }
    }
}
