package com.dallaria.tus.model;

/**
 * One entry of the year filter; two entries with the same text are the same year.
 */
public class Year {
    private String text;
    private boolean checked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Year)) return false;
        return text == null ? ((Year) o).text == null : text.equals(((Year) o).text);
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }
}
