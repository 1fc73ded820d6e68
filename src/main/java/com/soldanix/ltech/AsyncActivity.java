/*
 * Runs a subclass's load(id) on a background thread while a progress dialog shows, then calls
 * finishLoad(id) on the UI thread. asyncLoad starts a task whose onPreExecute calls preLoad, which
 * shows the dialog by default, and onPostExecute calls finishLoad before dismissing it.
 */
package com.soldanix.ltech;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * 线程加载数据
 */
public abstract class AsyncActivity extends Activity {

	private Dialog dialog;
	/**
	 * preLoad, onCreateDialog and dismissDialog all use this id, so dismissDialog finds the dialog
	 * that showDialog created.
	 */
	private final int wait = -283850;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == wait) {
			dialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	protected void asyncLoad(final int id) {
		// doInBackground ignores the three arguments. Each call builds a new task because an
		// AsyncTask can execute only once.
		new Async(id).execute(0, 0, 0);
	}

	protected abstract void finishLoad(int id);

	protected abstract void load(int id);

	private class Async extends AsyncTask<Object, Object, Object> {

		private int id;

		private Async(int id) {
			this.id = id;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			AsyncActivity.this.finishLoad(id);
			// The isShowing check keeps dismissDialog from running when a subclass's preLoad never
			// showed the dialog, which would throw IllegalArgumentException.
			if (dialog != null && dialog.isShowing()) {
				dismissDialog(wait);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			preLoad(id);
		}

		@Override
		protected Object doInBackground(Object... params) {
			load(id);
			return null;
		}
	};

	/**
	 * Runs on the UI thread before load, so overriding it without calling super skips the progress
	 * dialog.
	 */
	protected void preLoad(int id) {
		showDialog(wait);
	}

}
