/*
 * Holds a parsed question body: a title string, a title image string and a ChoiceListBean with the
 * options, all settable so the object can be filled piece by piece.
 */
package com.garvavia.jxjy.bean;

/**
 * A question's content: the title (HTML), the title image and its options.
 */
public class QuestionBean {

    private String title;
    private String titleImg;
    /**
     * A nested object here, unlike the choiceList string on ExamQuestionBean.QuestionListBean, so
     * options are read through ChoiceListBean's getters.
     */
    private ChoiceListBean choiceList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public ChoiceListBean getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(ChoiceListBean choiceList) {
        this.choiceList = choiceList;
    }

    @Override
    public String toString() {
        return "QuestionBean{" +
                "title='" + title + '\'' +
                ", titleImg='" + titleImg + '\'' +
                ", choiceList=" + choiceList +
                '}';
    }
}
