/*
 * Draws a filled circle in the paint's color, centered on a foreground bitmap, then paints that
 * bitmap at the top-left over the circle. setForeground derives the center and radius from the
 * bitmap size. Until it is called, both are 0 and the circle has no area.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CircleColorView extends View {

	private Bitmap foreground;			// 前景色图片
	private Matrix matrix;
	private Paint paint;				// 画图元件

	private int radius;					// 圆半径
	private int centerX, centerY; 		// 中心坐标
	/**
	 * Pulls the radius 2 px inside the bitmap's half-size. For example, a 100 x 80 bitmap gives
	 * center (50, 40) and radius min(50, 40) - 2 = 38.
	 */
	private final int offset = -2;			// 偏移值
	
	public CircleColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		matrix = new Matrix();
		paint = new Paint();
	}

	public CircleColorView(Context context) {
		super(context);
		
		matrix = new Matrix();
		paint = new Paint();
	}
	
	public void setColor(int a, int r, int g, int b){

		paint.setARGB(a, r, g, b);
		invalidate();
	}
	
	/**
	 * Changes only the alpha and keeps the RGB last set by setColor.
	 */
	public void setAlpha(int a){
		paint.setAlpha(a);
		invalidate();
	}

	public void setForeground(int resId){
		foreground = BitmapFactory.decodeResource(getResources(), resId);	 
		// Sizes the view to the bitmap with LinearLayout params; the Bitmap overload below leaves
		// the layout size as it is.
		setLayoutParams(new LinearLayout.LayoutParams(foreground.getWidth(), foreground.getHeight()));
		centerX = foreground.getWidth()/2;
		centerY = foreground.getHeight()/2;
		radius = Math.min(centerX, centerY) + offset;
		invalidate();
	}
	
	public void setForeground(Bitmap foreground){
		
		this.foreground = foreground;
		centerX = foreground.getWidth()/2;
		centerY = foreground.getHeight()/2;
		radius = Math.min(centerX, centerY) + offset;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, paint);		
		if(foreground != null)
			canvas.drawBitmap(foreground, matrix, null);
	}

}
