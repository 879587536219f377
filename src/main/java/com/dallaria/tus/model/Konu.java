package com.dallaria.tus.model;

/**
 * A topic of a category, as the TUS API sends it and Storage keeps it.
 */
public class Konu {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
