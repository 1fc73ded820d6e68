/*
 * Shows the contact layout and registers itself as the click listener on contact_back only, so
 * that view's click finishes the screen.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 联系我们
 */
public class ContactActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		findViewById(R.id.contact_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
