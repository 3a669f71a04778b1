package com.jalrorex.blurify.model;

/**
 * One entry of the effect list; the name is both the label and the effect's key.
 */
public class EffectItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
