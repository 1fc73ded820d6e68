/*
 * Shows a value 0..255 as a bar filled up from the bottom inside the integral1 frame, and reports
 * the value to a listener. Dragging calls setColorProgress with the touch's distance from the
 * bottom in pixels; setColor255 sets the value directly. Both throttle reports: one message is
 * posted 100 ms ahead, and further ones are dropped until it is delivered. A touch release always
 * posts, so the final value reaches the listener.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.soldanix.ltech.R;

public class RectPlate extends View {
	private Bitmap border;
	private int color;
	private int progress;
	private Paint rectPaint;
	private Rect rect;
	private Matrix matrix;
	private int height;
	private int width;
	
	private final int offset = -2;
	private final int colorMax = 255;
	private ColorPlate.OnColorChangedListener colorChangeListener;
	private boolean isSendBlocked;
	private boolean isActionUp = false;
	
	public RectPlate(Context context) {
		super(context);
		init(context);
	}
	
	public RectPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){

		border = BitmapFactory.decodeResource(getResources(), 
				R.drawable.integral1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				border.getWidth(), border.getHeight());
		params.setMargins(0, 10, 0, 10);
		setLayoutParams(params);
		matrix = new Matrix();
		rectPaint = new Paint();
		
		rect = new Rect();
		// The inner area is the frame less 2 px; the bar runs from x = 2 to width.
		width = border.getWidth() + offset;
		height = border.getHeight() + offset;
	}
	
	public void setPlateBackground(int color){
		rectPaint.setColor(color);
		invalidate();
	}
	
	private void setColorProgress(int p){
		
		// change the [0,height] to [0,255]
		
		color = p * colorMax / height;
		color = Math.max(0, color);
		color = Math.min(colorMax, color);

		// change the [0,255] to [0,height]
		
		progress = height * p / colorMax;
		// The bar top uses the raw pixel distance p, so the drawn bar follows the finger.
		rect.set(-offset, height - p, width, height);

		if (colorChangeListener != null) {
			if (!isSendBlocked || isActionUp) {
				colorHandler.sendEmptyMessageDelayed(color, 100);// 0.1 second
				isSendBlocked = true;
				isActionUp = false;
			}
		}
		
		invalidate();
	}
	
	public void setColor255(int c){
		color = c;
		color = Math.max(0, color);
		color = Math.min(colorMax, color);

		// change the [0,255] to [0,height]
		
		progress = color * height / colorMax;
		rect.set(-offset, height - progress, width, height);
		
		if(colorChangeListener != null)
		{
			if(!isSendBlocked){
		
				colorHandler.sendEmptyMessageDelayed(color, 100);	// 0.1 second
				isSendBlocked = true;
			}
		}
		
		invalidate();
	}
	
	public int getColor(){
		return color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(rect, rectPaint);
		canvas.drawBitmap(border, matrix, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Marks the release so setColorProgress posts even while a send is pending.
		if(event.getAction() == MotionEvent.ACTION_UP)
			isActionUp = true;
		
		setColorProgress((int)(height - event.getY()));		
		return true;
	}
	
	private Handler colorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			colorChangeListener.colorChanged(RectPlate.this, msg.what);			
			isSendBlocked = false;
		}
	};
	
	public void setOnColorChangeListener(ColorPlate.OnColorChangedListener colorChangeListener) {
		this.colorChangeListener = colorChangeListener;
	}
}
