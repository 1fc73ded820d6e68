/*
 * Shows a list of Light scenes as grid cells, each with a SceneGridItem preview and the scene
 * name. Each bind picks one of three looks from the light: an empty cell, a fixed bitmap for
 * dynamic lights, or a color with brightness for static ones. At most one cell is marked checked,
 * chosen through setCheckedIndex, which redraws the grid. Cell views are reused through a Holder
 * stored in the view tag.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.ltech.R;
import com.soldanix.view.SceneGridItem;

import java.util.List;

public class SceneGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The wildcard lets a list of any Light subclass be shown; the adapter only reads from it.
     */
    private List<? extends Light> lights;
    /**
     * Starts at -1, which matches no position, so no cell is checked until setCheckedIndex is
     * called.
     */
    private int checkedIndex;

    public SceneGridAdapter(Context context, List<? extends Light> lights) {
        this.checkedIndex = -1;
        this.inflater = LayoutInflater.from(context);
        this.lights = lights;
    }

    @Override
    public int getCount() {
        return lights.size();
    }

    @Override
    public Object getItem(int position) {
        return lights.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.scene_item_view, null);
            holder.color = (SceneGridItem) convertView.findViewById(R.id.sceneItem_color);
            holder.name = (TextView) convertView.findViewById(R.id.sceneItem_name);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        Light light = lights.get(position);
        // The empty check comes first, so an empty light shows the empty look whatever its dynamic
        // flag or color.
        if (light.isEmpty()) {
            holder.color.setEmpty(true);
        } else {
            // The explicit false is needed because a recycled cell may last have shown an empty
            // scene.
            holder.color.setEmpty(false);
            if (light.isDynamic()) {
                holder.color.setBitmap(light.getDynamicBitmapResId());
            } else {
                holder.color.setColor(light.getColor());
                holder.color.setBright(light.getBright());
            }
        }
        if (this.checkedIndex == position) {
            holder.color.setChecked(true);
        } else {
            holder.color.setChecked(false);
        }
        // Stores the row position on the preview view's tag, so code that is handed only that view
        // can tell which scene it shows.
        holder.color.setTag(position);
        holder.name.setText(light.getName());
        return convertView;
    }

    private class Holder {
        SceneGridItem color;
        TextView name;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return this.checkedIndex;
    }
}
