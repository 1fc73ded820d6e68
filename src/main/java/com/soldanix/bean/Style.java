package com.soldanix.bean;

/**
 * One wheel entry of the style screen, shown as its prefix and number, e.g. M1, D8, S3, B8.
 */
public class Style {

    private String prefix;
    private int number;

    public Style(String prefix, int number) {
        this.prefix = prefix;
        this.number = number;
    }

    public String getName() {
        return prefix + number;
    }
}
