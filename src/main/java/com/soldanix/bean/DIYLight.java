package com.soldanix.bean;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ten colours of a DIY sequence and its DIY type (0 or 1). Black marks an empty slot.
 */
public class DIYLight implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int COLOR_COUNT = 10;

    private int mode;
    private List<RGBColor> colors;

    public DIYLight(int mode) {
        this.mode = mode;
        reset();
    }

    /**
     * Puts back ten black colours, as a new DIYLight has them.
     */
    public void reset() {
        colors = new ArrayList<RGBColor>();
        for (int i = 0; i < COLOR_COUNT; i++) {
            colors.add(new RGBColor(Color.BLACK));
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<RGBColor> getColors() {
        return colors;
    }

    public void setColors(List<RGBColor> colors) {
        this.colors = colors;
    }

    public RGBColor getColor(int index) {
        return colors.get(index);
    }

    public void setColor(int index, RGBColor color) {
        colors.set(index, color);
    }
}
