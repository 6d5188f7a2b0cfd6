/*
 * Collects up to 140 characters and hands them to MCLibPublishWordsDelegate. onCreate binds the
 * views, keeps the words-left label current through a TextWatcher, and has the yes button check
 * the text before calling the delegate. The title comes from the resource id given to the
 * constructor.
 */
package com.brasanix.lib.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.MCLibPublishWordsDelegate;

/**
 * 发布文字窗口：输入限定字数的文字，确定后交给代理发布。
 * The delegate dismisses the dialog when the words are published, so it must be given this
 * dialog before show.
 */
public class MCLibPublishWordsDialog extends Dialog {

	/**
	 * Counted in chars of the EditText content, the same measure used by updateWordsLeft and the
	 * yes-button check.
	 */
	private static final int WORDS_UPPER_LIMIT = 140;

	private int titleResId;

	private MCLibPublishWordsDelegate delegate;

	private EditText contentText;

	private TextView upperLimitText;

	private ProgressBar pubProgressBar;

	private Button yesButton;

	public MCLibPublishWordsDialog(Context context, int titleResId, MCLibPublishWordsDelegate delegate) {
		super(context, R.style.mc_lib_dialog);
		this.titleResId = titleResId;
		this.delegate = delegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_lib_dialog_publish_words);

		TextView hintText = (TextView) findViewById(R.id.mcLibDialogHint);
		hintText.setText(titleResId);
		contentText = (EditText) findViewById(R.id.mcLibContentDialogText);
		upperLimitText = (TextView) findViewById(R.id.mcLibWordsUpperLimit);
		pubProgressBar = (ProgressBar) findViewById(R.id.mcLibPubProgressBar);
		yesButton = (Button) findViewById(R.id.mcLibDialogYesButton);
		Button noButton = (Button) findViewById(R.id.mcLibDialogNoButton);

		// Called once before the watcher is added, so the label shows the full limit before any
		// typing.
		updateWordsLeft();
		contentText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				updateWordsLeft();
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String words = contentText.getText().toString();
				// The text is trimmed, so text made only of spaces counts as empty; the red hint
				// is the only response and nothing is sent.
				if (words.trim().equals("")) {
					contentText.setHint(R.string.mc_lib_say_something);
					contentText.setHintTextColor(getContext().getResources().getColor(R.color.mc_lib_red));
				} else if (WORDS_UPPER_LIMIT - words.length() < 0) {
					// Exactly 140 characters still passes; 141 gives -1 and shows the limit tip
					// instead of sending.
					upperLimitText.setText(getContext().getResources().getString(R.string.mc_lib_publish_words_tip,
							WORDS_UPPER_LIMIT + ""));
				} else {
					// The delegate dismisses the dialog on success; on failure it stays open with
					// the words.
					pubProgressBar.setVisibility(View.VISIBLE);
					// The button stays disabled while publishWords runs on this click thread and
					// is enabled again when it returns, whatever the outcome.
					yesButton.setEnabled(false);
					delegate.publishWords(words);
					pubProgressBar.setVisibility(View.GONE);
					yesButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * A negative count turns the text red.
	 */
	private void updateWordsLeft() {
		// Example: 150 characters give -10, shown in red; deleting back to 140 gives 0 and the
		// black colour returns, because each call sets the colour either way.
		int wordsLeft = WORDS_UPPER_LIMIT - contentText.getText().length();
		if (wordsLeft < 0) {
			upperLimitText.setTextColor(getContext().getResources().getColor(R.color.mc_lib_red));
		} else {
			upperLimitText.setTextColor(getContext().getResources().getColor(android.R.color.black));
		}
		upperLimitText.setText(getContext().getResources().getString(R.string.mc_lib_words_left, wordsLeft + ""));
	}
}
