/*
 * Models an exam paper as three parts: the exam, the paper and its list of questions. Each
 * question can hold child questions of the same type, forming a tree. Every nested class is static
 * and implements Serializable, which lets the whole object graph pass through Java serialization;
 * any new field type added anywhere in it must be serializable too. All values are strings except
 * the lists, and the classes expose getters only.
 */
package com.garvavia.jxjy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An exam paper with its questions. It is Serializable, so it can be passed in an Intent.
 */
public class ExamQuestionBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from each class's structure; changing
     * the fields stops previously serialized data from reading back.
     */
    private ExamInfoBean examInfo;
    private ExamPaperInfoBean examPaperInfo;
    /**
     * The concrete List held here must itself implement Serializable, as ArrayList does.
     */
    private List<QuestionListBean> questionList;

    public ExamInfoBean getExamInfo() {
        return examInfo;
    }

    public ExamPaperInfoBean getExamPaperInfo() {
        return examPaperInfo;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    @Override
    public String toString() {
        return "ExamQuestionBean{" +
                "examInfo=" + examInfo +
                ", examPaperInfo=" + examPaperInfo +
                ", questionList=" + questionList +
                '}';
    }

    /**
     * The exam the paper belongs to.
     */
    public static class ExamInfoBean implements Serializable {

        /**
         * Identifiers are kept exactly as the strings received; nothing here parses them.
         */
        private String examId;
        private String contentId;
        private String examName;
        private String examType;

        public String getExamId() {
            return examId;
        }

        public String getContentId() {
            return contentId;
        }

        public String getExamName() {
            return examName;
        }

        public String getExamType() {
            return examType;
        }

        @Override
        public String toString() {
            return "ExamInfoBean{" +
                    "examId='" + examId + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", examName='" + examName + '\'' +
                    ", examType='" + examType + '\'' +
                    '}';
        }
    }

    /**
     * The paper: its id and its duration in minutes.
     */
    public static class ExamPaperInfoBean implements Serializable {

        private String id;
        /**
         * Duration is text, so a timer must parse it first, and Integer.parseInt throws
         * NumberFormatException on an empty or non-numeric value.
         */
        private String duration;

        public String getId() {
            return id;
        }

        public String getDuration() {
            return duration;
        }

        @Override
        public String toString() {
            return "ExamPaperInfoBean{" +
                    "id='" + id + '\'' +
                    ", duration='" + duration + '\'' +
                    '}';
        }
    }

    /**
     * A question. content is a JSON string with title, titleImg and choiceList; questionTypeId is
     * "1" single choice, "2" multiple choice, "3" true/false, "6" and "7" groups whose questions
     * are the children.
     */
    public static class QuestionListBean implements Serializable {

        private String questionId;
        private String questionTypeId;
        private String questionPoint;
        private String answer;
        private String analysis;
        private String examingPoint;
        private String difficulty;
        private String fieldName;
        private String knowledgePointId;
        private String pointName;
        private String referenceName;
        /**
         * content holds a JSON document as a plain String that stays unparsed here; choiceList is
         * likewise a raw string rather than a ChoiceListBean.
         */
        private String content;
        private String choiceList;
        /**
         * A group question holds its sub-questions here, each a full QuestionListBean that may in
         * turn have children; for plain questions the list may be null or empty.
         */
        private List<QuestionListBean> children;

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionTypeId() {
            return questionTypeId;
        }

        public String getQuestionPoint() {
            return questionPoint;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAnalysis() {
            return analysis;
        }

        public String getExamingPoint() {
            return examingPoint;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getKnowledgePointId() {
            return knowledgePointId;
        }

        public String getPointName() {
            return pointName;
        }

        public String getReferenceName() {
            return referenceName;
        }

        public String getContent() {
            return content;
        }

        public String getChoiceList() {
            return choiceList;
        }

        public List<QuestionListBean> getChildren() {
            return children;
        }

        @Override
        public String toString() {
            // children prints recursively through each child's toString, so the output of a group
            // includes every nested question.
            return "QuestionListBean{" +
                    "questionId='" + questionId + '\'' +
                    ", questionTypeId='" + questionTypeId + '\'' +
                    ", questionPoint='" + questionPoint + '\'' +
                    ", answer='" + answer + '\'' +
                    ", analysis='" + analysis + '\'' +
                    ", examingPoint='" + examingPoint + '\'' +
                    ", difficulty='" + difficulty + '\'' +
                    ", fieldName='" + fieldName + '\'' +
                    ", knowledgePointId='" + knowledgePointId + '\'' +
                    ", pointName='" + pointName + '\'' +
                    ", referenceName='" + referenceName + '\'' +
                    ", content='" + content + '\'' +
                    ", choiceList='" + choiceList + '\'' +
                    ", children=" + children +
                    '}';
        }
    }
}
