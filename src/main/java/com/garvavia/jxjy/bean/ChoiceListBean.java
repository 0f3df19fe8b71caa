/*
 * Holds up to seven options of one question as plain string fields, each with a getter and setter,
 * so the object can be filled by hand or by a parser.
 */
package com.garvavia.jxjy.bean;

/**
 * The options A to G of a question; an option that the question does not have stays null.
 */
public class ChoiceListBean {

    private String A;
    private String B;
    private String C;
    private String D;
    private String E;
    private String F;
    private String G;

    public String getA() {
        return A;
    }

    public void setA(String A) {
        this.A = A;
    }

    public String getB() {
        return B;
    }

    public void setB(String B) {
        this.B = B;
    }

    public String getC() {
        return C;
    }

    public void setC(String C) {
        this.C = C;
    }

    public String getD() {
        return D;
    }

    public void setD(String D) {
        this.D = D;
    }

    public String getE() {
        return E;
    }

    public void setE(String E) {
        this.E = E;
    }

    public String getF() {
        return F;
    }

    public void setF(String F) {
        this.F = F;
    }

    public String getG() {
        return G;
    }

    public void setG(String G) {
        this.G = G;
    }

    @Override
    public String toString() {
        // Absent options print as the text null, for example A='x', B='null'. The output always
        // lists all seven fields in order from A to G.
        return "ChoiceListBean{" +
                "A='" + A + '\'' +
                ", B='" + B + '\'' +
                ", C='" + C + '\'' +
                ", D='" + D + '\'' +
                ", E='" + E + '\'' +
                ", F='" + F + '\'' +
                ", G='" + G + '\'' +
                '}';
    }
}
