/*
 * Holds the player's points, record, right and wrong answer counts and a flag as static fields,
 * shared across the whole process and readable through static getters.
 */
package com.dallaria.tus.storage;

public class User {
    public static long points;
    public static long rightAnswers;
    public static long wrongAnswers;
    public static boolean klinikAcikMi;
    public static long record;
    public static long getPoints() {
        return points;
    }
    public static long getRecord() {
        return record;
    }
    public static long getRightAnswers() {
        return rightAnswers;
    }

    public static long getWrongAnswers() {
        return wrongAnswers;
    }
}
