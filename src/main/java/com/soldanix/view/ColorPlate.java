/*
 * Base view for a color picker image: it draws the plate bitmap and, on touch, reads the pixel
 * under the finger and reports it to a listener. checkTouchPoint decides whether a point counts;
 * it returns false in this class, so here no pixel is read or sent. Reports are throttled through
 * a Handler: a hit posts the color 100 ms ahead and blocks further posts until that message is
 * delivered.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPlate extends View {

	private boolean isSendBlocked;
	protected Point centerPoint;
	protected Bitmap plate;
	
	private Matrix matrix;	
	protected OnColorChangedListener colorChangedListener;

	public ColorPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorPlate(Context context) {
		super(context);
		init();
	}

	protected void init() {		
		matrix = new Matrix();
	}
	
	public void setPlate(int resId){
		plate = BitmapFactory.decodeResource(getResources(), resId);	 
	}
	
	public void moveToCenter(){
		// centerPoint must be set before this call or it throws NullPointerException; no redraw is
		// requested here.
		onTouchPoint(centerPoint.x, centerPoint.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (plate != null)
			canvas.drawBitmap(plate, matrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isOnTouch = onTouchPoint(event.getX(), event.getY());		
		if(isOnTouch){
			invalidate();
		}
		return true;
	}
	
	protected boolean onTouchPoint(float x, float y){
		boolean isOnTouch = checkTouchPoint(x, y);
		
		if(isOnTouch && colorChangedListener != null){
			
			// Touch coordinates are truncated to ints and used directly as bitmap pixels, so
			// checkTouchPoint has to accept only points inside the plate.
			int color = plate.getPixel((int) x, (int) y);
			// Touches while a send is pending are dropped, so the listener gets the color of the
			// first touch in each 100 ms window, not the latest.
			if (!isSendBlocked) {
				colorHandler.sendEmptyMessageDelayed(color, 100);// 0.1 second
				isSendBlocked = true;
			}
		}
		
		return isOnTouch;
	}
	
	protected boolean checkTouchPoint(float x, float y){
		return false;
	}

	private Handler colorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			colorChangedListener.colorChanged(ColorPlate.this, msg.what);
			isSendBlocked = false;
		}
	};

	public void setOnColorChangedListener(
			OnColorChangedListener colorChangedListener) {
		this.colorChangedListener = colorChangedListener;
	}

	public interface OnColorChangedListener {
		public void colorChanged(View view, int color);
	}
	
}
