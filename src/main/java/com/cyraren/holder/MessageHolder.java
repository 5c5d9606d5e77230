/*
 * Binds a MessageInfo to one list row. The constructor looks up the avatar, red point, title,
 * content and date views once. setInfo runs the base binding and then writes the text and
 * red-point visibility. imageview and nameview are not declared here, so they are inherited
 * fields.
 */
package com.cyraren.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.info.MessageInfo;

public class MessageHolder extends LibViewHolder
{
	private Context context;
	TextView tv_redpoint;
	TextView tv_content;
	TextView tv_date;
	public MessageHolder(View mView, boolean isHorizontal, Context pcontext)
	{
		super();
		// With a null view, every view field stays null, and a later setInfo throws inside its try
		// and only prints.
		if (mView != null)
		{
			this.context = pcontext;
			imageview = (SmartImageCircleView) mView.findViewById(R.id.sicv_avatar);
			tv_redpoint=(TextView) mView.findViewById(R.id.tv_redpoint);
			nameview=(TextView) mView.findViewById(R.id.tv_title);
			tv_content=(TextView) mView.findViewById(R.id.tv_content);
			tv_date=(TextView) mView.findViewById(R.id.tv_date);
		}
	}

	@Override
	public void setInfo(ImageAble able, int pposition, Handler imageworkhandler, ImagesNotifyer notifyer, boolean isHorizontalScroll)
	{
		// The base binding gets every argument unchanged before the message-specific fields are
		// set.
		super.setInfo(able, pposition, imageworkhandler, notifyer, isHorizontalScroll);
		try
		{
			// A non-MessageInfo argument throws ClassCastException, which the catch swallows. A
			// null argument casts cleanly and returns early.
			MessageInfo info = (MessageInfo)able;
			if (info == null)
			{
				return;
			}
			nameview.setText(info.getTitle());
			tv_content.setText(info.getDescription());
			tv_date.setText(info.getDate());
			// The red point shows only for unread messages.
			tv_redpoint.setVisibility(info.isReaded()?View.GONE:View.VISIBLE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
