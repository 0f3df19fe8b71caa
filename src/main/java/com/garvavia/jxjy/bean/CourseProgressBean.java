/*
 * Holds one user's learning progress: the user's id and name, a course summary (CourseDataBean),
 * an exam summary (ExamDataBean) and a list of CourseProgressItemBean entries, each of which maps
 * String keys to CourseStatus entries. The class and each nested type implement Serializable, and
 * the nested types are non-static inner classes, so serializing any nested object also writes the
 * chain of enclosing objects up to the CourseProgressBean. Accessors only store and return
 * references, with no checks. toString prints the whole tree through each nested toString.
 */
package com.garvavia.jxjy.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CourseProgressBean implements Serializable {
    /**
     * Upper-case fields with camel-case accessors, so the bean properties are userid, username,
     * course and exam while the field names differ in case.
     */
    private String Userid;
    private String Username;
    private CourseDataBean Course;
    private ExamDataBean Exam;
    /**
     * Lower-case, unlike its siblings; null until set, and getList returns this same list rather
     * than a copy.
     */
    private List<CourseProgressItemBean> list;

    @Override
    public String toString() {
        // Course and Exam print through the nested toString methods; a null nested object prints
        // bare, as Course=null, while null strings print quoted as 'null'.
        return "CourseProgressBean{" +
                "Userid='" + Userid + '\'' +
                ", Username='" + Username + '\'' +
                ", Course=" + Course +
                ", Exam=" + Exam +
                ", list=" + list +
                '}';
    }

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

    public List<CourseProgressItemBean> getList() {
        return list;
    }

    public void setList(List<CourseProgressItemBean> list) {
        this.list = list;
    }

    public CourseDataBean getCourse() {
        return Course;
    }

    public void setCourse(CourseDataBean course) {
        Course = course;
    }

    public ExamDataBean getExam() {
        return Exam;
    }

    public void setExam(ExamDataBean exam) {
        Exam = exam;
    }

    /**
     * Same four text fields as CourseOtherBean but a separate type, so neither is assignable to
     * the other and values must be copied field by field.
     */
    public class CourseDataBean implements Serializable {
        private String CompleteNum;
        private String ClassCount;
        private String Credits;
        private String CertificateNum;

        @Override
        public String toString() {
            return "CourseDataBean{" +
                    "CompleteNum='" + CompleteNum + '\'' +
                    ", ClassCount='" + ClassCount + '\'' +
                    ", Credits='" + Credits + '\'' +
                    ", CertificateNum='" + CertificateNum + '\'' +
                    '}';
        }

        public String getCompleteNum() {
            return CompleteNum;
        }

        public void setCompleteNum(String completeNum) {
            CompleteNum = completeNum;
        }

        public String getClassCount() {
            return ClassCount;
        }

        public void setClassCount(String classCount) {
            ClassCount = classCount;
        }

        public String getCredits() {
            return Credits;
        }

        public void setCredits(String credits) {
            Credits = credits;
        }

        public String getCertificateNum() {
            return CertificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            CertificateNum = certificateNum;
        }
    }

    /**
     * Three exam counts kept as text; nothing here checks that ExamPassed and ExamUnpassed add up
     * to ExamCount, so the values 5, 3 and 1 are stored as given.
     */
    public class ExamDataBean implements Serializable {
        private String ExamCount;
        private String ExamPassed;
        private String ExamUnpassed;

        @Override
        public String toString() {
            return "ExamDataBean{" +
                    "ExamCount='" + ExamCount + '\'' +
                    ", ExamPassed='" + ExamPassed + '\'' +
                    ", ExamUnpassed='" + ExamUnpassed + '\'' +
                    '}';
        }

        public String getExamCount() {
            return ExamCount;
        }

        public void setExamCount(String examCount) {
            ExamCount = examCount;
        }

        public String getExamPassed() {
            return ExamPassed;
        }

        public void setExamPassed(String examPassed) {
            ExamPassed = examPassed;
        }

        public String getExamUnpassed() {
            return ExamUnpassed;
        }

        public void setExamUnpassed(String examUnpassed) {
            ExamUnpassed = examUnpassed;
        }
    }

    /**
     * One progress entry per course; the two int fields read 0 when never set, unlike the String
     * fields, which read null.
     */
    public class CourseProgressItemBean implements Serializable {
        private String cid;
        private String last_learing_time;
        private int learning_status;
        private int complet_num;
        /**
         * The field is named AssetsList but its accessors are getAssetList and setAssetList, so
         * the bean property is assetList while code that matches fields by name sees AssetsList.
         */
        private Map<String, CourseStatus> AssetsList;

        public Map<String, CourseStatus> getAssetList() {
            return AssetsList;
        }

        public void setAssetList(Map<String, CourseStatus> assetsList) {
            AssetsList = assetsList;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getLast_learing_time() {
            return last_learing_time;
        }

        public void setLast_learing_time(String last_learing_time) {
            this.last_learing_time = last_learing_time;
        }

        public int getLearning_status() {
            return learning_status;
        }

        public void setLearning_status(int learning_status) {
            this.learning_status = learning_status;
        }

        public int getComplet_num() {
            return complet_num;
        }

        public void setComplet_num(int complet_num) {
            this.complet_num = complet_num;
        }

        /**
         * Value type of the AssetsList map; because it is an inner class nested two levels deep,
         * creating one needs a CourseProgressItemBean, which in turn needs a CourseProgressBean.
         */
        public class CourseStatus implements Serializable {
            private String status;
            private String lastTime;


            @Override
            public String toString() {
                return "CourseStatus{" +
                        "status='" + status + '\'' +
                        ", lastTime='" + lastTime + '\'' +
                        '}';
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getLastTime() {
                return lastTime;
            }

            public void setLastTime(String lastTime) {
                this.lastTime = lastTime;
            }
        }

        @Override
        public String toString() {
            // The two ints print unquoted, for example learning_status=1, complet_num=3, and
            // AssetsList prints through the map's toString, with each value printed by
            // CourseStatus.toString.
            return "CourseProgressItemBean{" +
                    "cid='" + cid + '\'' +
                    ", last_learing_time='" + last_learing_time + '\'' +
                    ", learning_status=" + learning_status +
                    ", complet_num=" + complet_num +
                    ", AssetsList=" + AssetsList +
                    '}';
        }
    }


}
