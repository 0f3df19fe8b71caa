package com.garvavia.jxjy.bean;

/**
 * Counts for one question type in a report: how many questions, how many right and wrong.
 */
public class QuestionTypeBean {

    /**
     * Plain counters that start at 0. A type with no questions has sum 0, so any ratio such as
     * right / sum needs a check. Cast to double first: integer 3 / 4 is 0.
     */
    private int sum;
    private int right;
    private int wrong;

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    @Override
    public String toString() {
        return "QuestionTypeBean{" +
                "sum=" + sum +
                ", right=" + right +
                ", wrong=" + wrong +
                '}';
    }
}
