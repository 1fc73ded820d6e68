/*
 * Stacks an add button, a RectPlate and a subtract button vertically and centered. Each button
 * press moves the plate's 0..255 value by unit through setColor255, which clamps it, so 250 plus
 * 10 becomes 255 and 5 minus 10 becomes 0. The listener and background color are passed straight
 * to the plate, which does the throttled reporting.
 */
package com.soldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.soldanix.ltech.R;

public class RectColorPlate extends LinearLayout{

	private final int unit = 10;
	private RectPlate plate;

	public RectColorPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
		

	private void init(Context context) {
		
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		
		Button add = new Button(context);
		add.setBackgroundResource(R.drawable.add);
		add.setOnClickListener(addClickListener);		
		addView(add);
		
		plate = new RectPlate(context);				
		addView(plate);
		
		Button sub = new Button(context);
		sub.setBackgroundResource(R.drawable.sub);
		sub.setOnClickListener(subClickListener);
		addView(sub);
	}
	
	public void setPlateBackground(int color){
		plate.setPlateBackground(color);
	}
	
	/**
	 * Takes a value on the 0..255 scale, not a pixel height.
	 */
	public void setColorProgress(int colorProgress){
		plate.setColor255(colorProgress);
	}
	
	public void setOnColorChangedListener(
			ColorPlate.OnColorChangedListener colorChangedListener) {		
		plate.setOnColorChangeListener(colorChangedListener);
	}
	
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int color = plate.getColor() + unit; 
			plate.setColor255(color);
		}
	};
	
	private View.OnClickListener subClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int color = plate.getColor() - unit; 
			plate.setColor255(color);
		}
	};
}
