/*
 * A dialog whose message view is looked up from the layout passed to setContentView, so setMessage
 * works only after a layout containing txt_msg has been set.
 */
package com.torrolin.videoquotes;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog
{
	private TextView txt_msg;
	private Context mContext;

	public CustomProgressDialog(Context context_) {
		super(context_);
		mContext = context_;
	}

	public CustomProgressDialog(Context context_, int theme_) {
		super(context_, theme_);
		mContext = context_;
		}

	@Override
	public void setContentView(final int layoutResID)
	{
		super.setContentView(layoutResID);

		txt_msg = findViewById(R.id.txt_msg);
	}

	public void setMessage(String text) {
		txt_msg.setText(text);
	}
}
