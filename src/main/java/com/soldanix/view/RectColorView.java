/*
 * Draws a color swatch with a frame. The constructor calls getNormalImg, getCheckImg, getOffset
 * and getRadius once, so a subclass must return a non-null normal image there or init throws. The
 * swatch is a rounded rectangle in the paint color or, after setBitmap, an image; setColor
 * switches back to the rectangle. The normal or checked frame is always drawn last, on top.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

class RectColorView extends View { 

	private Paint paint;
	private Bitmap img;
	// draw the bitmap instead of the color
	private boolean isDynamic;
	
	private Matrix matrix;
	private RectF rectF;
	
	private int radius;
	private int offset;
	
	private Paint bgPaint;
	
	private Bitmap normal;
	private Bitmap checked;
	private boolean isChecked;
	

	public RectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RectColorView(Context context) {
		super(context);
		init(context);
	}


	private void init(Context context){
		
		normal = getNormalImg();
		checked = getCheckImg();
		if(checked == null)
			checked = normal;

		paint = new Paint();
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);
		
		bgPaint = new Paint();
		bgPaint.setAlpha(255);
		bgPaint.setStyle(Paint.Style.FILL);
		
		matrix = new Matrix();
		offset = getOffset();
		radius = getRadius();
		// A negative offset insets the rectangle; e.g. offset -2 on a 40 x 40 frame gives (2, 2,
		// 38, 38).
		rectF = new RectF(-offset,-offset, normal.getWidth() + offset,
				normal.getHeight() + offset);
	}
	
	protected Bitmap getNormalImg(){
		return null;
	} 
	
	protected Bitmap getCheckImg(){
		return null;
	} 
	
	protected int getBgColor(){
		return 0;
	}
	
	public void setChecked(boolean isCheck){
		isChecked = isCheck;
		invalidate();
	}

	protected int getOffset(){
		return 0;
	}
	
	protected int getRadius(){
		return 0;
	}

	/**
	 * setColor replaces the alpha as well, so setBright must come after setColor for the dimming
	 * to stay.
	 */
	public void setColor(int color){
		paint.setColor(color);
		isDynamic = false;
		invalidate();
	}
	
	public void setBright(int bright){
		paint.setAlpha(bright);
		invalidate();
	}
	
	public void setBitmap(int resId){
		isDynamic = true;
		img = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isDynamic){			
			canvas.drawBitmap(img, matrix, null);
		}else{
			// bgPaint keeps Paint's default black, made opaque in init, so this test passes and
			// the swatch is drawn over black; a lower alpha from setBright then darkens the color.
			if(bgPaint.getColor() != 0)
				canvas.drawRoundRect(rectF, radius, radius, bgPaint);
			
			canvas.drawRoundRect(rectF, radius, radius, paint);
		}
		
		if(isChecked)
			canvas.drawBitmap(checked, matrix, null);
		else
			canvas.drawBitmap(normal, matrix, null);
	}
}
