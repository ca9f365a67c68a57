/*
 * Has no setters and no constructor arguments, so its values come only from the Firebase mapping.
 * A value missing from a stored child stays null, which Utility treats as an unreadable date.
 */
package com.belletec.inspiration.model;

/**
 * A stored quote, as AddQuotesActivity writes it: the date in d/M/yyyy, the quote and its author.
 * The Firebase client reads each child of the database root into this class.
 */
public class Quote {

    private String date;
    private String quote;
    private String author;

    public String getDate() {
        return date;
    }

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }
}
