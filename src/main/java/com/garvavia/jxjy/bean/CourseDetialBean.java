/*
 * Holds one course's details as mutable String fields plus two lists, one of VedioSource entries
 * and one of AssertBean entries, and each AssertBean holds a list of VedioType entries. Fields are
 * read and written only through plain getter and setter pairs, with no validation, defaults or
 * derived values, so a new object has every field null. The three nested types are non-static
 * inner classes, so each instance keeps a reference to the object that encloses it and must be
 * created from one. toString walks the whole tree, printing each nested list through its elements'
 * own toString.
 */
package com.garvavia.jxjy.bean;

import java.util.List;

/**
 * desc: 课程的详情对象.
 */

public class CourseDetialBean {
    private String cid;
    private String title;
    private String short_title;
    private String title_pic;
    private String type_pic;
    private String content_pic;
    private String author;
    /**
     * Kept as a String rather than a number, as are learn_credit and exam_id, so no range or
     * format is enforced and a caller that parses it has to handle null or non-numeric text.
     */
    private String class_num;
    private String type;
    private String learn_credit;
    private String exam_id;
    private String course_url;
    private String exam_url;
    private String desc;
    /**
     * The only upper-case String field here; its accessors are getContent and setContent, so the
     * bean property is content while the field itself is Content.
     */
    private String Content;
    /**
     * Upper-case list field read and written through getCdn_url and setCdn_url; it stays null
     * until set, since nothing here creates an empty list.
     */
    private List<VedioSource> Cdn_url;
    /**
     * Same pattern for AssetList, which getAssetList and setAssetList expose as the assetList bean
     * property; null until set.
     */
    private List<AssertBean> AssetList;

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

    public String getCourse_url() {
        return course_url;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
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

    /**
     * The parameter content differs from the field Content only by case, so this unqualified name
     * refers to the field.
     */
    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this bean.
     */
    public List<VedioSource> getCdn_url() {
        return Cdn_url;
    }

    public void setCdn_url(List<VedioSource> cdn_url) {
        Cdn_url = cdn_url;
    }

    public List<AssertBean> getAssetList() {
        return AssetList;
    }

    public void setAssetList(List<AssertBean> assetList) {
        AssetList = assetList;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside quotes, which looks the same as the text null; for
        // example, a bean with only cid set to 7 starts CourseDetialBean{cid='7', title='null' and
        // ends Cdn_url=null, AssetList=null} with the lists unquoted.
        return "CourseDetialBean{" +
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
                ", course_url='" + course_url + '\'' +
                ", exam_url='" + exam_url + '\'' +
                ", desc='" + desc + '\'' +
                ", Content='" + Content + '\'' +
                ", Cdn_url=" + Cdn_url +
                ", AssetList=" + AssetList +
                '}';
    }

    /**
     * One entry of the Cdn_url list; as a non-static inner class, each instance holds a hidden
     * reference to the CourseDetialBean it was created from, so outside code creates one as
     * detail.new VedioSource().
     */
    public class VedioSource {
        private String title;
        private String cdn_default;
        private String coded;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCoded() {
            return coded;
        }

        public void setCoded(String coded) {
            this.coded = coded;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCdn_default() {
            return cdn_default;
        }

        public void setCdn_default(String cdn_default) {
            this.cdn_default = cdn_default;
        }


        @Override
        public String toString() {
            // Same quoting rule as the outer toString: with only title set to part1 it gives
            // VedioSource{title='part1', cdn_default='null', coded='null', url='null'}.
            return "VedioSource{" +
                    "title='" + title + '\'' +
                    ", cdn_default='" + cdn_default + '\'' +
                    ", coded='" + coded + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * One entry of AssetList, repeating cid, title, the picture fields, author, exam_id and desc
     * from the outer bean and adding chapter, time_length and Media; its values are stored
     * separately, and nothing here copies them to or from the outer fields of the same names.
     */
    public class AssertBean {
        private String cid;
        private String title;
        private String short_title;
        private String chapter;
        private String title_pic;
        private String type_pic;
        private String content_pic;
        private String author;
        private String exam_id;
        private String desc;
        /**
         * Kept as text; no unit or format is enforced, so an empty or null value passes through
         * unchanged.
         */
        private String time_length;
        /**
         * VedioType is declared inside AssertBean, so each media entry needs an AssertBean as its
         * enclosing object, and that AssertBean in turn needs a CourseDetialBean.
         */
        private List<VedioType> Media;

        public String getTime_length() {
            return time_length;
        }

        public void setTime_length(String time_length) {
            this.time_length = time_length;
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

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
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

        public String getExam_id() {
            return exam_id;
        }

        public void setExam_id(String exam_id) {
            this.exam_id = exam_id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<VedioType> getMedia() {
            return Media;
        }

        public void setMedia(List<VedioType> media) {
            Media = media;
        }

        @Override
        public String toString() {
            // Media prints through VedioType.toString inside the list's own format, which for an
            // ArrayList gives Media=[VedioType{title='a', url='b'}], or Media=null when never set.
            return "AssertBean{" +
                    "cid='" + cid + '\'' +
                    ", title='" + title + '\'' +
                    ", short_title='" + short_title + '\'' +
                    ", chapter='" + chapter + '\'' +
                    ", title_pic='" + title_pic + '\'' +
                    ", type_pic='" + type_pic + '\'' +
                    ", content_pic='" + content_pic + '\'' +
                    ", author='" + author + '\'' +
                    ", exam_id='" + exam_id + '\'' +
                    ", desc='" + desc + '\'' +
                    ", time_length='" + time_length + '\'' +
                    ", Media=" + Media +
                    '}';
        }

        /**
         * Title and url pair for one media item; outside code creates one as asset.new
         * VedioType(), where asset is an AssertBean.
         */
        public class VedioType {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                return "VedioType{" +
                        "title='" + title + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }
    }
}
