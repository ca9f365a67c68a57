/*
 * Immutable pair set once in the constructor; both getters return exactly what was passed in, null
 * included.
 */
package com.belletec.inspiration.model;

/**
 * A quote category: its key on the quotes server and the title shown for it.
 */
public class Category {

    private String key;
    private String item;

    public Category(String key, String item) {
        this.key = key;
        this.item = item;
    }

    public String getKey() {
        return key;
    }

    public String getItem() {
        return item;
    }
}
