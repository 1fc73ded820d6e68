/*
 * Holds one light scene: a name plus the values for whichever device kind made it, an RGB color,
 * two white channels for CT, one level for DIM, or mode, speed and step brightness for a dynamic
 * effect. The init methods each build and return a fresh Light, so callers use them as new
 * Light().initRGBLight(...). The empty flag marks a slot with no setting, and setting it also
 * forces the color to black. A fixed serialVersionUID keeps serialized instances readable while
 * the field layout stays compatible.
 */
package com.soldanix.bean;

import android.graphics.Color;

import com.soldanix.ltech.R;

import java.io.Serializable;

public class Light implements Serializable {

    private static final long serialVersionUID = -2114194930835030373L;

    /**
     * bright and color serve static previews; ctW and ctWW are the CT pair, dimW the DIM level,
     * and mode, speed and brt the dynamic effect. Each init method fills only its own group, so
     * the others stay at 0.
     */
    private int bright, color, ctW, ctWW, dimW, mode, speed, brt;
    private String name;
    private boolean isDynamic;
    private boolean isEmpty = false;// 灯状态（是否有值）
    private DIYLight diyLight;

    /**
     * Defaults are brightness 0 and black, the same color an empty light gets.
     */
    public Light() {
        this.bright = 0;
        this.color = Color.BLACK;
    }

    public Light initEmptyLight() {
        Light emptyLight = new Light();
        emptyLight.setColor(Color.BLACK);
        emptyLight.setEmpty(true);
        return emptyLight;
    }

    public Light initRGBLight(int color) {
        Light light = new Light();
        light.setColor(color);
        light.setDynamic(false);
        return light;
    }

    /**
     * Both values are stored as given; Cache passes 255 - ww and ww, so there they always add up
     * to 255.
     */
    public Light initCTLight(int w, int ww) {
        Light light = new Light();
        light.setCtW(w);
        light.setCtWW(ww);
        light.setDynamic(false);
        return light;
    }

    /**
     * The one level goes into both dimW and bright, so code that reads getBright shows it without
     * knowing the device kind.
     */
    public Light initDimLight(int w) {
        Light light = new Light();
        light.setDimW(w);
        light.setBright(w);
        light.setDynamic(false);
        return light;
    }

    /**
     * diyMode is only handed to a new DIYLight; mode, speed and brt are stored as given.
     */
    public Light initDynamicLight(int mode, int speed, int brt, int diyMode) {
        Light light = new Light();
        light.setMode(mode);
        light.setSpeed(speed);
        light.setBrt(brt);
        light.setDynamic(true);
        diyLight = new DIYLight(diyMode);
        light.setDiyLight(diyLight);
        return light;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCtW() {
        return ctW;
    }

    public void setCtW(int ctW) {
        this.ctW = ctW;
    }

    public int getCtWW() {
        return ctWW;
    }

    public void setCtWW(int ctWW) {
        this.ctWW = ctWW;
    }

    public int getDimW() {
        return dimW;
    }

    public void setDimW(int dimW) {
        this.dimW = dimW;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    /**
     * Returns the same drawable for every dynamic light, whatever its mode.
     */
    public int getDynamicBitmapResId() {
        return R.drawable.box2;
    }

    /**
     * Either value resets the color to black, so setEmpty(false) also wipes any earlier color.
     */
    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        this.color = Color.BLACK;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBrt() {
        return brt;
    }

    public void setBrt(int brt) {
        this.brt = brt;
    }

    public DIYLight getDiyLight() {
        return diyLight;
    }

    public void setDiyLight(DIYLight diyLight) {
        this.diyLight = diyLight;
    }
}
