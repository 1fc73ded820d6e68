/*
 * Draws a circular color plate with a ring-shaped thumb. Touches inside the plate radius set a
 * target point and report an angle to a listener, and the thumb then slides toward that target
 * over several redraws. Callers can also place the thumb by color, which searches the plate
 * bitmap, or by a 0..255 value mapped to a point on a circle of touchRadius. setPlate sets the
 * center, radius and thumb start that drawing and touch handling use.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class RingPlate extends ColorPlate {

	private boolean isCheckColor, isCheckAngle;

	private int angle;

	private Paint thumbPaint;

	private boolean isOut;

	private int targetX, targetY;

	private int thumbX, thumbY;

	private int lastX, lastY;

	private float distance;

	private boolean isThumbHidden;

	private OnAngleChangedListener angleChangedListener;

	private int plateWidth, plateHeight;

	/**
	 * Static, so setTouchRadius changes where every instance places the thumb for a 0..255 value.
	 */
	private static int touchRadius = 120;

	private final int offset = -10;

	private final int step = 20;

	private int color;

	private float radius;

	private float slope;

	private final int thumbRadius = 15;

	private int direction = 1;

	/**
	 * Counts extra redraws after the thumb snaps to its target: moveThumb repaints twice more,
	 * then resets this to 0.
	 */
	private int snapRepaints = 0;

	private int lockRadius;

	public RingPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RingPlate(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();
		centerPoint = new Point();
		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStrokeWidth(4f);
		thumbPaint.setStyle(Paint.Style.STROKE);
		color = Color.WHITE;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Scales 72 px on a 640 px wide screen to the real width, e.g. 81 on a 720 px screen;
		// touches closer to the center than this report angle 0.
		lockRadius = (wm.getDefaultDisplay().getWidth() * 72) / 640;
	}

	@Override
	public void setPlate(int plateRid) {
		super.setPlate(plateRid);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(plate.getWidth(),
				plate.getHeight());
		setLayoutParams(params);
		plateWidth = plate.getWidth();
		plateHeight = plate.getHeight();
		centerPoint = new Point(plateWidth / 2, plateHeight / 2);
		thumbX = centerPoint.x;
		thumbY = centerPoint.y;
		// The offset pulls the touch radius in from the plate edge: a 300x300 plate gives 150 - 10
		// = 140.
		radius = Math.min(plate.getWidth() / 2, plate.getHeight() / 2) + offset;
		invalidate();
	}

	public void setThumbTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
		invalidate();
	}

	public void setThumbColor(int color) {
		thumbPaint.setColor(color);
	}

	public void dismissThumb() {
		isThumbHidden = true;
		invalidate();
	}

	public void setColor(int color) {
		this.color = color;
		isCheckColor = true;
		invalidate();
	}

	/**
	 * w runs the other way to the angle: w = 255 gives angle 0, which onDraw places at the center.
	 */
	public void setCTWW(int w) {
		this.angle = 255 - w;
		isCheckAngle = true;
		invalidate();
	}

	public void setDIMW(int w) {
		this.angle = 255 - w;
		isCheckAngle = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A pending setColor or angle request draws the thumb once at the computed spot, records
		// it in targetX/targetY and returns without animating.
		if (isCheckColor || isCheckAngle) {
			if (isCheckColor) {
				isCheckColor = false;
				// White is not searched for; it puts the thumb at the center.
				if (color == Color.WHITE) {
					canvas.drawCircle(centerPoint.x, centerPoint.y,
							thumbRadius, thumbPaint);
					targetX = centerPoint.x;
					targetY = centerPoint.y;
					return;
				}
				// Scans column by column and stops at the first pixel exactly equal to the color.
				// A match or the white case returns before the angle check, which leaves
				// isCheckAngle set for a later redraw; with no match, drawing falls through to the
				// angle check.
				for (int i = 0; i < plateWidth; i++) {
					for (int j = 0; j < plateHeight; j++) {
						int c = plate.getPixel(i, j);
						if (c == color) {
							targetX = i;
							targetY = j;
							canvas.drawCircle(i, j, thumbRadius, thumbPaint);
							return;
						}
					}
				}
			}
			if (isCheckAngle) {
				isCheckAngle = false;
				if (angle == 0) {
					canvas.drawCircle(centerPoint.x, centerPoint.y,
							thumbRadius, thumbPaint);
					targetX = centerPoint.x;
					targetY = centerPoint.y;
					if (colorChangedListener != null)
						colorChangedListener.colorChanged(this,
								plate.getPixel(centerPoint.x, centerPoint.y));
				} else {
					// map 0..255 onto a full turn around the center
					double elevationAngle = angle / 255.0 * Math.PI * 360
							/ 180;
					// Angle 0 points straight down and grows toward the right. A value of 64 gives
					// about π/2, so x ≈ touchRadius and y ≈ 0, to the right of the center.
					int x = (int) (Math.sin(elevationAngle) * touchRadius);
					int y = (int) (Math.cos(elevationAngle) * touchRadius);
					canvas.drawCircle(centerPoint.x + x, centerPoint.y + y,
							thumbRadius, thumbPaint);
					targetX = centerPoint.x + x;
					targetY = centerPoint.y + y;
					if (colorChangedListener != null) {
						colorChangedListener.colorChanged(this, plate
								.getPixel(centerPoint.x + x, centerPoint.y + y));
					}
				}
			}
			return;
		}
		// Otherwise the thumb animates; dismissThumb hides it for one frame only, since the flag
		// is cleared straight after.
		if (!isThumbHidden)
			moveThumb(canvas, targetX, targetY);
		isThumbHidden = false;
	}

	/**
	 * Reads the fields targetX/targetY, not its parameters. Each frame moves thumbX along the line
	 * from (lastX, lastY) with the stored slope, and invalidates until the x gap drops below step.
	 */
	private void moveThumb(Canvas canvas, float targetX, float targetY) {
		float d = this.targetX - thumbX;
		if (Math.abs(d) < step) {
			canvas.drawCircle(this.targetX, this.targetY, thumbRadius,
					thumbPaint);
			// After the snap, two more invalidate calls repaint at the target before the counter
			// resets.
			if (snapRepaints >= 2) {
				snapRepaints = 0;
			} else {
				snapRepaints++;
				invalidate();
			}
		} else {
			if (d > 0) {
				direction = 1;
			} else {
				direction = -1;
			}
			// Moving x by step/sqrt(1+slope²) keeps each frame's move about 20 px along the line.
			// With slope 0.75 that is 16 px in x and 12 in y.
			// At least 1 px, or a steep line (slope above about 20) would never move x.
			thumbX += (direction * Math.max(1, step / FloatMath.sqrt(1 + slope * slope)));
			thumbY = (int) (slope * (thumbX - lastX)) + lastY;
			canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
			invalidate();
		}

	}

	@Override
	protected boolean checkTouchPoint(float x, float y) {
		int centerX = centerPoint.x;
		int centerY = centerPoint.y;
		// Stores distance and isOut, which onTouchPoint reads instead of recomputing, so this has
		// to run on the same point first.
		distance = FloatMath.sqrt((centerX - x)
				* (centerX - x) + (centerY - y)
				* (centerY - y));
		if (distance < radius) {
			isOut = false;
			return true;
		} else {
			isOut = true;
			return false;
		}
	}

	@Override
	protected boolean onTouchPoint(float x, float y) {
		super.onTouchPoint(x, y);
		if (isOut) {
			return false;
		} else {
			if (angleChangedListener != null) {
				double angle = 0;
				// Inside lockRadius the angle is reported as 0.
				if (distance > lockRadius)
					angle = getAngle(distance, centerPoint.x, centerPoint.y, x,
							y);
				angleChangedListener.angleChanged(this, angle);
			}
			targetX = (int) x;
			targetY = (int) y;
			// The move starts from where the thumb is now, and moveThumb derives thumbY from this
			// start and the slope.
			lastX = thumbX;
			lastY = thumbY;
			float d = targetX - thumbX;
			// A purely vertical move would divide by zero, so slope 1 is used; moveThumb then
			// snaps straight to the target because the x gap is below step.
			if (d == 0)
				slope = 1;
			else
				slope = (targetY - lastY) / d;
			invalidate();
			return true;
		}
	}

	private double getAngle(float distance, int centerX, int centerY,
			float touchX, float touchY) {
		float d = touchX - centerX;
		// asin gives -π/2..π/2 from the x offset alone, and the quadrant checks (screen y grows
		// downward) spread it over 0..2π: down 0, right π/2, up π, left 3π/2. For a touch 50 px
		// right of and 50 px above the center, asin(0.707) = π/4, which is upper right, so the
		// result is π - π/4 = 3π/4.
		double angle = (float) Math.asin(d / distance);
		if (touchX >= centerX && touchY >= centerY) {
			// lower right: the asin value is kept as it is
		} else if (touchX >= centerX && touchY <= centerY) {
			angle = Math.PI - angle;
		} else if (touchX <= centerX && touchY <= centerY) {
			angle = Math.PI - angle;
		} else if (touchX <= centerX && touchY >= centerY) {
			angle = Math.PI * 2 + angle;
		} else {
			angle = 0;
		}
		return angle;
	}

	public void setOnAngleChangedListener(OnAngleChangedListener listener) {
		this.angleChangedListener = listener;
	}

	public interface OnAngleChangedListener {
		public void angleChanged(View view, double angle);
	}

	/**
	 * Zero is ignored, so the radius never becomes 0.
	 */
	public static void setTouchRadius(int radius) {
		if (radius != 0)
			RingPlate.touchRadius = radius;
	}

	public int getTouchRadius() {
		// Distance of the current target from the center, truncated; after a 0..255 value is
		// drawn, this is about touchRadius.
		return (int) Math.sqrt((targetX - centerPoint.x)
				* (targetX - centerPoint.x) + (targetY - centerPoint.y)
				* (targetY - centerPoint.y));
	}
}
