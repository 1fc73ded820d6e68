package com.soldanix.bean;

import java.io.Serializable;

/**
 * A colour and its brightness, one cell of a DIY sequence.
 */
public class RGBColor implements Serializable {

    private static final long serialVersionUID = 1L;

    private int color, bright;

    public RGBColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }
}
