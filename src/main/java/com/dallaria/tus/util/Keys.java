package com.dallaria.tus.util;

/**
 * Keys of the user's node in the database.
 */
public class Keys {
    /**
     * The player's counters and flags that Database.createUserDatabase seeds with getData's
     * defaults.
     */
    public static final String[] PLAYER_DATA_KEYS = {"Gems", "Points", "Record", "RightAnswers", "WrongAnswers", "KlinikSorular"};
}
