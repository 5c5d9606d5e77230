/*
 * Binds one chat-contact row: the contact's name, the time of the last message in its chat
 * conversation, and a red dot shown only while that last message is unread. The constructor looks
 * up the child views once, and setInfo fills them for each ChatUserInfo after the base class's own
 * setInfo. Any failure, such as a missing view or an item of another type, is caught and printed.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.DateUtils;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;

import java.util.Date;

public class UserCoach2UserHolder extends LibViewHolder {
	private Context context;
	TextView tv_redpoint,tv_date;

	/**
	 * Child views are resolved only when a root view is given; with null every field stays null
	 * and later binds fail inside setInfo's catch.
	 */
	public UserCoach2UserHolder(View ybbHome, boolean hasview, Context context) {
		if (ybbHome != null) {
			this.context = context;
			imageview = (SmartImageCircleView) ybbHome
					.findViewById(R.id.sicv_avatar);
			tv_redpoint = (TextView) ybbHome
					.findViewById(R.id.tv_redpoint);
			nameview = (TextView) ybbHome.findViewById(R.id.tv_name);
			tv_date = (TextView) ybbHome.findViewById(R.id.tv_date);

		}
	}

	@Override
	public void setInfo(ImageAble info, int pos, Handler mHandler,
			ImagesNotifyer notify, boolean scrolling) {

		super.setInfo(info, pos, mHandler, notify, scrolling);
		try {
			ChatUserInfo pb = (ChatUserInfo) info;
			if (pb == null)
				return;
			nameview.setText(pb.getName());
			EMConversation conversation = pb.getConversation();
			if(conversation!=null){
				EMMessage lastMsg = conversation.getLastMessage();
				if(lastMsg!=null){
			        // getMsgTime goes to Date(long), so it is treated as epoch milliseconds before
			        // DateUtils formats it.
			        tv_date.setText(DateUtils.getTimestampString(new Date(lastMsg.getMsgTime())));
					tv_redpoint.setVisibility(lastMsg.isUnread()?View.VISIBLE:View.GONE);
				}else{
			        tv_date.setText("");
					tv_redpoint.setVisibility(View.GONE);
				}
				
			}else{
		        // Both empty cases clear the date and hide the dot, so a row bound earlier to
		        // another contact keeps neither.
		        tv_date.setText("");
				tv_redpoint.setVisibility(View.GONE);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
