/*
 * Holds one question as Gson builds it from the getQuestions response: it sets the fields from
 * JSON keys of the same names, and the getters only read them back.
 */
package com.dallaria.tus.model;

/**
 * A past exam question, as the TUS API sends it: four wrong answers and the right one.
 */
public class TUSSoru {
    /**
     * Any key missing from the JSON keeps the Java default: null for the strings, 0 for id, false
     * for active.
     */
    private int id;
    private String question;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private String correctAnswer;
    private String resimUrl;
    private String period;
    private boolean active;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public String getAnswer4() {
        return answer4;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getResimUrl() {
        return resimUrl;
    }

    public String getPeriod() {
        return period;
    }

    public boolean getActive() {
        return active;
    }
}
