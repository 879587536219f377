package com.dallaria.tus.model;

/**
 * A spot (a short fact card) of a topic, as the TUS API sends it.
 */
public class Spot {
    private int id;
    private String question;
    private String answer;
    private boolean active;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean getActive() {
        return active;
    }
}
