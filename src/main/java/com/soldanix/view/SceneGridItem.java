/*
 * Grid cell built on RectColorView that supplies offset -3, radius 20 and its normal and checked
 * bitmaps from drawable resources. setEmpty overlays a fixed bitmap to mark the cell empty.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.soldanix.ltech.R;

public class SceneGridItem extends RectColorView {

	private Bitmap empty;
	
	private Matrix matrix;
	
	private boolean isEmpty;
	
	public SceneGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SceneGridItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// Decoded once here and reused on every draw while the cell is empty.
		empty = BitmapFactory.decodeResource(getResources(), R.drawable.box_21);
		matrix = new Matrix();
	}
	
	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
		invalidate();
	}
	
	@Override
	protected int getOffset() {
		return -3;
	}

	@Override
	protected int getRadius() {
		return 20;
	}

	@Override
	protected Bitmap getNormalImg() {
		return BitmapFactory.decodeResource(getResources(),
				R.drawable.bottom3_w);
	}

	@Override
	protected Bitmap getCheckImg() {
		return BitmapFactory.decodeResource(getResources(),
				R.drawable.box1);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isEmpty){
			// Drawn after super.onDraw so it covers the cell; the identity matrix places it at the
			// top-left.
			canvas.drawBitmap(empty, matrix, null);
		}
	}

}
