/*
 * Holds a tree of nested beans. CourseBean holds Userid, Username and a list of CourseListBean.
 * Each CourseListBean keeps its fields as Strings plus a list of VedioSource and a list of
 * AssertBean, and each AssertBean holds two lists of VedioType. Every level implements
 * Serializable, so the whole tree can be written with Java serialization, for example as a
 * Serializable Intent extra. The nested classes are inner (non-static), so each instance keeps a
 * hidden reference to its enclosing instance, which is serialized along with it.
 */
package com.garvavia.jxjy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared on any of these classes, so the JVM derives one from each
 * class's shape. Adding, removing or retyping a field makes bytes written before the change fail
 * to read back with InvalidClassException.
 */
public class CourseBean implements Serializable{

    private String Userid;
    private String Username;
    /**
     * The getter returns this same list and it stays null until setList runs, so code iterating it
     * must handle null.
     */
    private List<CourseListBean> list;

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

    public List<CourseListBean> getList() {
        return list;
    }

    public void setList(List<CourseListBean> list) {
        this.list = list;
    }

    /**
     * Prints the list through each CourseListBean's toString, which in turn prints its video and
     * asset lists, so the output grows with the whole tree.
     */
    @Override
    public String toString() {
        return "CourseBean{" +
                "Userid='" + Userid + '\'' +
                ", Username='" + Username + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * An inner class: outside CourseBean an instance can only be made through an enclosing one, as
     * in courseBean.new CourseListBean(). That enclosing CourseBean stays reachable from it for
     * its whole life.
     */
    public class CourseListBean implements Serializable{
        private String cid;
        private String title;
        private String short_title;
        private String title_pic;
        private String type_pic;
        private String content_pic;
        private String author;
        /**
         * class_num, learn_credit and end_time are Strings, so any counting, summing or date
         * comparison parses them in the caller, which must handle null or malformed text.
         */
        private String class_num;
        private String type;
        private String learn_credit;
        private String exam_id;
        private String end_time;
        private String exam_url;
        private String desc;
        /**
         * Capitalised unlike its neighbours; getContent and setContent read and write it.
         */
        private String Content;
        private String comment_url;

        /**
         * Prints all sixteen String fields quoted, then Cdn_url and AssetList through their own
         * toString. This can make one log line very long when Content or desc hold long text.
         */
        @Override
        public String toString() {
            return "CourseListBean{" +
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
                    ", Cdn_url=" + Cdn_url +
                    ", AssetList=" + AssetList +
                    '}';
        }

        public String getComment_url() {
            return comment_url;
        }

        public void setComment_url(String comment_url) {
            this.comment_url = comment_url;
        }

        /**
         * Each entry is a VedioSource; null until setCdn_url runs, and the getter hands out this
         * same list.
         */
        private List<VedioSource> Cdn_url;
        /**
         * Each entry is an AssertBean; the getter returns the stored list itself, not a copy.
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
            Content = content;
        }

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

        /**
         * Inner to CourseListBean, so a VedioSource is made through a CourseListBean instance. It
         * keeps that instance, and through it the CourseBean, reachable and serialized with it.
         */
        public class VedioSource implements Serializable{
            private String title;
            private String cdn_default;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Prints title, cdn_default, coded and url in that order, each quoted; a null field
             * shows as 'null' inside the quotes.
             */
            @Override
            public String toString() {
                return "VedioSource{" +
                        "title='" + title + '\'' +
                        ", cdn_default='" + cdn_default + '\'' +
                        ", coded='" + coded + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }

            public String getCoded() {
                return coded;
            }

            public void setCoded(String coded) {
                this.coded = coded;
            }

            /**
             * coded and url are declared after the methods that use them; both start as null.
             */
            private String coded;
            private String url;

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
        }

        /**
         * Inner to CourseListBean. It carries its own cid, title and picture fields, separate from
         * the enclosing course's, plus chapter and time_length as Strings and two lists of
         * VedioType.
         */
        public class AssertBean implements Serializable{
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
            private String time_length;
            /**
             * Media and IOS_Media are separate lists of the same element type; setting one leaves
             * the other untouched.
             */
            private List<VedioType> Media;
            private List<VedioType> IOS_Media;

            public List<VedioType> getIOS_Media() {
                return IOS_Media;
            }

            public void setIOS_Media(List<VedioType> IOS_Media) {
                this.IOS_Media = IOS_Media;
            }

            /**
             * Capitalised like CourseListBean's Content, and read through getContent.
             */
            private String Content;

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

            /**
             * time_length is a String, so any duration arithmetic parses it in the caller.
             */
            public String getTime_length() {
                return time_length;
            }

            public void setTime_length(String time_length) {
                this.time_length = time_length;
            }

            public List<VedioType> getMedia() {
                return Media;
            }

            public void setMedia(List<VedioType> media) {
                Media = media;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String content) {
                Content = content;
            }


            /**
             * Prints both media lists through VedioType's toString, and Content last.
             */
            @Override
            public String toString() {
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
                        ", IOS_Media=" + IOS_Media +
                        ", Content='" + Content + '\'' +
                        '}';
            }

            /**
             * Inner to AssertBean and the deepest level of the tree. Each instance is reached from
             * an AssertBean, which is reached from a CourseListBean and a CourseBean, so
             * serializing one writes that whole chain.
             */
            public class VedioType implements Serializable {
                private String title;
                private String url;

                /**
                 * Quotes title, url and is_download, in that order.
                 */
                @Override
                public String toString() {
                    return "VedioType{" +
                            "title='" + title + '\'' +
                            ", url='" + url + '\'' +
                            ", is_download='" + is_download + '\'' +
                            '}';
                }

                public String getIs_download() {
                    return is_download;
                }

                public void setIs_download(String is_download) {
                    this.is_download = is_download;
                }

                /**
                 * Held as a String, not a boolean, so callers compare its text; null until
                 * setIs_download runs.
                 */
                private String is_download;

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
            }
        }
    }
}
