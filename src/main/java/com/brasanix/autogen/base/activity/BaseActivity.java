/*
 * Base activity that keeps an Intent handed in through newIntent for subclasses to reread on
 * resume. On each resume it hides the soft keyboard for every EditText the application has
 * registered.
 */
package com.brasanix.autogen.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brasanix.autogen.application.AutoGenApplication;

import java.util.List;

public class BaseActivity extends Activity {
	
	protected Intent intent;

	public void newIntent(Intent intent) {
		this.intent = intent;
	}

	public void onNewResume() {
		onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AutoGenApplication app = (AutoGenApplication) getApplication();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<EditText> editList = app.getEditTextList();
		if (editList != null && !editList.isEmpty()) {
			for (EditText edit : editList) {
				// The keyboard is hidden only for fields that currently hold input focus.
				if (imm.isActive(edit)) {
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
			}
		}
	}

}
