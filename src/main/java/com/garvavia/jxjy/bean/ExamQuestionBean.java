package com.garvavia.jxjy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An exam paper with its questions. It is Serializable, so it can be passed in an Intent.
 */
public class ExamQuestionBean implements Serializable {

    private ExamInfoBean examInfo;
    private ExamPaperInfoBean examPaperInfo;
    private List<QuestionListBean> questionList;

    public ExamInfoBean getExamInfo() {
        return examInfo;
    }

    public void setExamInfo(ExamInfoBean examInfo) {
        this.examInfo = examInfo;
    }

    public ExamPaperInfoBean getExamPaperInfo() {
        return examPaperInfo;
    }

    public void setExamPaperInfo(ExamPaperInfoBean examPaperInfo) {
        this.examPaperInfo = examPaperInfo;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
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

        private String examId;
        private String contentId;
        private String examName;
        private String examType;

        public String getExamId() {
            return examId;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getExamName() {
            return examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public String getExamType() {
            return examType;
        }

        public void setExamType(String examType) {
            this.examType = examType;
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
        private String duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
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
        private String content;
        private String choiceList;
        private List<QuestionListBean> children;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getQuestionTypeId() {
            return questionTypeId;
        }

        public void setQuestionTypeId(String questionTypeId) {
            this.questionTypeId = questionTypeId;
        }

        public String getQuestionPoint() {
            return questionPoint;
        }

        public void setQuestionPoint(String questionPoint) {
            this.questionPoint = questionPoint;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnalysis() {
            return analysis;
        }

        public void setAnalysis(String analysis) {
            this.analysis = analysis;
        }

        public String getExamingPoint() {
            return examingPoint;
        }

        public void setExamingPoint(String examingPoint) {
            this.examingPoint = examingPoint;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getKnowledgePointId() {
            return knowledgePointId;
        }

        public void setKnowledgePointId(String knowledgePointId) {
            this.knowledgePointId = knowledgePointId;
        }

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public String getReferenceName() {
            return referenceName;
        }

        public void setReferenceName(String referenceName) {
            this.referenceName = referenceName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getChoiceList() {
            return choiceList;
        }

        public void setChoiceList(String choiceList) {
            this.choiceList = choiceList;
        }

        public List<QuestionListBean> getChildren() {
            return children;
        }

        public void setChildren(List<QuestionListBean> children) {
            this.children = children;
        }

        @Override
        public String toString() {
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
