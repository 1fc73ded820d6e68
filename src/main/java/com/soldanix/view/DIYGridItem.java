/*
 * Supplies the fixed look for a RectColorView, whose constructor calls these hooks. Offset -2
 * insets the color fill to run from 2 to width - 2, with an 8 px corner radius. The fill is framed
 * by bottom2_j, or by bottom2_w when checked.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;

import com.soldanix.ltech.R;

public class DIYGridItem extends RectColorView {

	public DIYGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DIYGridItem(Context context) {
		super(context);
	}

	@Override
	protected int getOffset() {
		return -2;
	}

	@Override
	protected int getRadius() {
		return 8;
	}

	@Override
	protected Bitmap getNormalImg() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.bottom2_j);
	}

	@Override
	protected Bitmap getCheckImg() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.bottom2_w);
	}

	@Override
	protected int getBgColor() {
		return Color.BLACK;
	}
}
