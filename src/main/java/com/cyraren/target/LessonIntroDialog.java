/*
 * A dialog that shows a training's lesson introduction. It is built from the TrainingInfo passed
 * as its info object. Its own layout provides a heading and the body text. init hides the base
 * dialog's title, lines and bottom area, and shows the content rendered from HTML.
 */
package com.cyraren.target;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.library.component.SmartDialog;
import com.library.util.HardWare;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;

public class LessonIntroDialog extends SmartDialog {

	public LessonIntroDialog(Context context, int theme, int gravity,
			Object info) {
		super(context, theme, gravity, info);
	}

	TextView tv_name;

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.target_lesson_dialog, null);
		// tv_name holds this layout's heading, because the inherited tv_title is hidden in init.
		tv_name = (TextView) view.findViewById(R.id.tv_title);
		tv_message = (TextView) view.findViewById(R.id.tv_intro);
		return view;
	}

	@Override
	protected View inflaterBottomView(LayoutInflater inflater) {
		// Returning null gives the dialog no bottom button bar.
		return null;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		v_title_line.setVisibility(View.GONE);
		v_message_bottom.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);
		root.setBackgroundResource(R.color.color_12_a50);
		v_dialog.setBackgroundResource(R.color.color_transparent);
		setDialogPading(20, 0, 20, 0);
		// mInfo must be a TrainingInfo or this cast throws.
		TrainingInfo info = (TrainingInfo) mInfo;
		tv_name.setText(HardWare.getString(mContext, R.string.lesson_review));
		// The content is parsed as HTML, so markup in it is rendered rather than shown as text.
		tv_message.setText(Html.fromHtml(info.getContent()));
	}
}
