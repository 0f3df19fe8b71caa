/*
 * Holds one user's exam progress: id and name, an exam summary (ExamDataBean), a course summary
 * (CourseDataBean), a map from String keys to CourseStatus entries and a list of
 * ExamProgressItemBean entries. It parallels CourseProgressBean with its own set of types. None of
 * these types implement Serializable, the status map sits on the top-level object instead of on
 * each item, and its CourseDataBean adds FullMarks and CertificateStatus. Each nested type is an
 * inner class, so each instance needs an enclosing ExamProgressBean. Accessors only store and
 * return references, with no checks or defaults.
 */
package com.garvavia.jxjy.bean;

import java.util.List;
import java.util.Map;

public class ExamProgressBean {
    private String Userid;
    private String Username;
    private ExamDataBean Exam;
    /**
     * Typed as CourseDataBean, which carries FullMarks and CertificateStatus; the nested class
     * Course below shares this field's name but is a different type with only four fields.
     */
    private CourseDataBean Course;
    /**
     * Upper-case field matching its accessors getAssetList and setAssetList; null until set, and
     * the getter returns this same map, not a copy.
     */
    private Map<String, CourseStatus> AssetList;
    /**
     * Null until set; getList returns this same list, so changes made through it reach the bean.
     */
    private List<ExamProgressItemBean> list;

    public CourseDataBean getCourse() {
        return Course;
    }

    public void setCourse(CourseDataBean course) {
        Course = course;
    }

    public Map<String, CourseStatus> getAssetList() {
        return AssetList;
    }

    public void setAssetList(Map<String, CourseStatus> assetList) {
        AssetList = assetList;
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

    public List<ExamProgressItemBean> getList() {
        return list;
    }

    public void setList(List<ExamProgressItemBean> list) {
        this.list = list;
    }

    public ExamDataBean getExam() {
        return Exam;
    }

    public void setExam(ExamDataBean exam) {
        Exam = exam;
    }

    /**
     * Four text counts with getters and setters; it lacks the FullMarks and CertificateStatus
     * fields of CourseDataBean below.
     */
    public class Course {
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
     * Same name and fields as CourseProgressBean.ExamDataBean but a distinct class, so an object
     * of one is not assignable to the other; the three counts are text, and no relation among them
     * is enforced.
     */
    public class ExamDataBean {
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
     * Carries the same cid, time and two int fields as CourseProgressBean.CourseProgressItemBean
     * but no per-item status map; the ints read 0 when never set.
     */
    public class ExamProgressItemBean {
        private String cid;
        private String last_learing_time;
        private int learning_status;
        private int complet_num;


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

        @Override
        public String toString() {
            return "CourseProgressBean{" +
                    "cid='" + cid + '\'' +
                    ", last_learing_time='" + last_learing_time + '\'' +
                    ", learning_status='" + learning_status + '\'' +
                    ", complet_num='" + complet_num + '\'' +
                    '}';
        }
    }

    /**
     * Course summary used by the Course field; besides the four counts it shares with the nested
     * Course class, it holds FullMarks and CertificateStatus, all as text with no numeric range
     * enforced.
     */
    public class CourseDataBean {
        private String CompleteNum;
        private String ClassCount;
        private String Credits;
        private String CertificateNum;
        private String FullMarks;
        private String CertificateStatus;

        public String getCertificateStatus() {
            return CertificateStatus;
        }

        public void setCertificateStatus(String certificateStatus) {
            CertificateStatus = certificateStatus;
        }

        public String getFullMarks() {
            return FullMarks;
        }

        public void setFullMarks(String fullMarks) {
            FullMarks = fullMarks;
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

        @Override
        public String toString() {
            // Prints all six fields with the two extra ones last; with only CompleteNum set to 4
            // it gives CourseDataBean{CompleteNum='4', ClassCount='null', and so on through
            // CertificateStatus='null'}.
            return "CourseDataBean{" +
                    "CompleteNum='" + CompleteNum + '\'' +
                    ", ClassCount='" + ClassCount + '\'' +
                    ", Credits='" + Credits + '\'' +
                    ", CertificateNum='" + CertificateNum + '\'' +
                    ", FullMarks='" + FullMarks + '\'' +
                    ", CertificateStatus='" + CertificateStatus + '\'' +
                    '}';
        }
    }

    /**
     * Value type of the top-level AssetList map; it has the same two text fields as
     * CourseProgressBean's CourseStatus but is a distinct class, and as an inner class each
     * instance needs an enclosing ExamProgressBean.
     */
    public class CourseStatus {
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
        // Exam and Course print through their nested toString methods and AssetList through the
        // map's toString; a null nested object prints unquoted, as Exam=null.
        return "ExamProgressBean{" +
                "Userid='" + Userid + '\'' +
                ", Username='" + Username + '\'' +
                ", Exam=" + Exam +
                ", Course=" + Course +
                ", AssetList=" + AssetList +
                ", list=" + list +
                '}';
    }
}
