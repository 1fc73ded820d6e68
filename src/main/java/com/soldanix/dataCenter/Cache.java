/*
 * Turns device replies into scene Lights and saves them through Manager, keeping the scene names
 * locally because replies carry none. A reply arrives through onCmdResult; buildSceneLights takes
 * its ten data bytes and passes them to the RGB, CT or DIM builder chosen by the device Manager
 * currently reports. Each builder reads a one-based scene index from byte 5, drops the reply if
 * the index falls outside the name list, builds the Light, and saves it at the zero-based slot
 * under the cached name. Names are loaded from Manager's scene lights at creation and again on
 * resetNames, so the accepted index range follows the last load.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.graphics.Color;

import com.soldanix.bean.Device;
import com.soldanix.bean.Light;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class Cache implements OnCmdResultListener {

    /**
     * One shared instance; only the context given on the first instance call is used, and later
     * ones are ignored.
     */
    private static Cache cache;
    private List<String> names;
    private Manager manager;
    private Context context;

    private Cache(Context context) {
        this.manager = Manager.instance(context);
        this.names = new ArrayList<String>();
        List<Light> lights = manager.getSceneLights();
        for (Light l : lights) {
            names.add(l.getName());
        }
    }

    public static Cache instance(Context context) {
        if (cache == null) {
            cache = new Cache(context);
        }
        return cache;
    }

    /**
     * Reloads the names from Manager. isSceneIndex checks against this list's size, so scenes
     * beyond the last reload are rejected.
     */
    public void resetNames() {
        names.clear();
        List<Light> lights = manager.getSceneLights();
        for (Light l : lights) {
            names.add(l.getName());
        }
    }

    @Override
    public void onCmdResult(byte[] bt) {
        buildSceneLights(context, bt);
    }

    private synchronized void buildSceneLights(Context context, byte[] bs) {
        // Null replies, or replies shorter than 22 bytes, cannot hold the data bytes at offsets 12
        // to 21 and are ignored.
        if (bs == null || bs.length < 22) {
            return;
        }
        // Copies bytes 12 to 21, the same offsets Cmd.setDataUnit writes to, so bb[k] holds data
        // unit k.
        byte[] bb = new byte[10];
        for (int i = 0; i < 10; i++) {
            bb[i] = bs[i + 12];
        }
        switch (Manager.instance(context).getCurrentDevice()) {
            case RGB:
                buildRGB(bb);
                break;
            case CT:
                buildCT(bb);
                break;
            case DIM:
                buildDIM(bb);
                break;
        }
    }

    /**
     * Indexes are one-based: with three names, 1 to 3 pass and 0 or 4 fail.
     */
    private boolean isSceneIndex(int index) {
        return index >= 1 && index <= names.size();
    }

    // CT
    private void buildCT(byte[] bs) {
        // The raw byte is widened with its sign, so a value of 0x80 or more becomes negative and
        // fails the index check.
        int index = bs[5];
        if (!isSceneIndex(index)) {
            return;
        }
        int bright = MathUtil.getInt(bs[1]);
        int ww = MathUtil.getInt(bs[2]);
        // Byte 2 is the warm level and the cool level is its complement: ww = 55 gives ctW 200,
        // ctWW 55 and preview color (255, 255, 200).
        Light light = new Light().initCTLight(255 - ww, ww);
        light.setColor(Color.rgb(255, 255, 255 - ww));
        light.setBright(bright);
        light.setName(names.get(index - 1));
        manager.saveScene(light, index - 1);
    }

    // DIM
    private void buildDIM(byte[] bs) {
        int index = bs[5];
        if (!isSceneIndex(index)) {
            return;
        }
        int bright = MathUtil.getInt(bs[1]);
        Light light = new Light().initDimLight(bright);
        // The brightness also sets the alpha and gray level of the preview: bright 128 gives
        // argb(128, 128, 128, 128), a half-transparent gray, and 0 gives fully transparent black.
        light.setColor(Color.argb(bright, bright, bright, bright));
        light.setName(names.get(index - 1));
        manager.saveScene(light, index - 1);
    }

    // RGB
    private void buildRGB(byte[] bs) {
        int index = bs[5];
        if (!isSceneIndex(index)) {
            return;
        }
        Light light;
        // A byte 0 of 254 marks a static color with r, g and b in bytes 1 to 3; any other value is
        // taken as a dynamic mode number.
        if (MathUtil.getInt(bs[0]) == 254) {
            int r = MathUtil.getInt(bs[1]);
            int g = MathUtil.getInt(bs[2]);
            int b = MathUtil.getInt(bs[3]);
            int bright = MathUtil.getInt(bs[6]);
            // 静态
            light = new Light().initRGBLight(Color.rgb(r, g, b));
            light.setBright(bright);
            light.setName(names.get(index - 1));
        } else {
            // 动态
            int m = MathUtil.getInt(bs[0]);
            // Byte 7 is read with its sign and lowered by one, so a raw 1 gives speed 0.
            int s = bs[7] - 1;
            int b = MathUtil.getInt(bs[6]);
            // The brightness byte is kept twice: in step form from BrightUtil.toStep as brt, and
            // as the raw value in bright.
            light = new Light().initDynamicLight(m, s, BrightUtil.toStep(b), 0);
            light.setBright(b);
            light.setName(names.get(index - 1));
        }
        manager.saveScene(light, index - 1);
    }
}
