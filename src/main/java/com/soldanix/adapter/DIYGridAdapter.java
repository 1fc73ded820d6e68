/*
 * Binds a list of RGBColor entries to grid cells, drawing each one as a DIYGridItem with its color
 * and brightness and marking at most one cell as checked. The caller picks the checked cell with
 * setCheckedIndex, which redraws the grid. Reused cells find their item view through a Holder kept
 * in the view tag.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldanix.bean.RGBColor;
import com.soldanix.ltech.R;
import com.soldanix.view.DIYGridItem;

import java.util.List;

public class DIYGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RGBColor> colors;
    /**
     * Position of the checked cell. The constructor sets -1, which matches no position, so nothing
     * is checked at first.
     */
    private int checkedIndex;

    public DIYGridAdapter(Context context, List<RGBColor> colors) {
        this.checkedIndex = -1;
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow list order rather than the colors.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.diy_item_view, null);
            holder.color = (DIYGridItem) convertView.findViewById(R.id.diyItem_color);
            convertView.setTag(holder);
        }
        // This runs for new and recycled cells alike, so every property is set on each bind.
        // setChecked is called in both branches so a recycled cell never keeps an old check mark.
        Holder holder = (Holder) convertView.getTag();
        holder.color.setColor(colors.get(position).getColor());
        holder.color.setBright(colors.get(position).getBright());
        if (this.checkedIndex == position) {
            holder.color.setChecked(true);
        } else {
            holder.color.setChecked(false);
        }
        return convertView;
    }

    private class Holder {
        private DIYGridItem color;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return this.checkedIndex;
    }
}
