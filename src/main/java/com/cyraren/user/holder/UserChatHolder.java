/*
 * Holder for one conversation row. setInfo shows the contact name and, from the conversation's
 * last message, a preview, a timestamp and an unread dot. Text messages are expanded with
 * SmileUtils, and image and voice messages show fixed strings. A conversation with no messages
 * clears all three fields.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.DateUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;

import java.util.Date;

/**
 * 用户模块：消息会话holder
 * 
 */
public class UserChatHolder extends LibViewHolder {

	private Context context;
	TextView tv_redpoint, tv_content, tv_date;

	public UserChatHolder(View convertview, boolean divider, Context context) {
		if (null != convertview) {
			this.context = context;
			imageview = (SmartImageCircleView) convertview.findViewById(R.id.sicv_avatar);
			tv_redpoint = (TextView) convertview.findViewById(R.id.tv_redpoint);
			nameview = (TextView) convertview.findViewById(R.id.tv_title);
			tv_content = (TextView) convertview.findViewById(R.id.tv_content);
			tv_date = (TextView) convertview.findViewById(R.id.tv_date);
		}
	}

	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer mImagesNotifyer, boolean action) {
		super.setInfo(info, position, Invoker, mImagesNotifyer, action);
		try {
			ChatUserInfo chatinfo = (ChatUserInfo) info;
			if (null == chatinfo) {
				return;
			}

			nameview.setText(chatinfo.getName());
			EMConversation conversation = chatinfo.getConversation();
			EMMessage message = conversation.getLastMessage();
			if (null != message) {
				EMMessage.Type type = message.getType();
				// Only TXT, IMAGE and VOICE messages get a preview; any other type writes an empty
				// string, so no earlier text remains.
				if (EMMessage.Type.TXT == type) {
					// A failing text body, such as one that is not a TextMessageBody, is caught
					// here, so the row still gets its date and unread dot.
					try {
						TextMessageBody txtmsg = (TextMessageBody) message.getBody();
						Spannable span = SmileUtils.getSmiledText(context, txtmsg.getMessage());
						// 设置内容
						tv_content.setText(span, TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						e.printStackTrace();
						tv_content.setText("");
					}
				} else if (EMMessage.Type.IMAGE == type) {
					tv_content.setText(HardWare.getString(context, R.string.picture));
				} else if (EMMessage.Type.VOICE == type) {
					tv_content.setText(HardWare.getString(context, R.string.voice2));
				} else {
					tv_content.setText("");
				}
				// getMsgTime is used as a millisecond time, wrapped in a Date for DateUtils'
				// formatting.
				tv_date.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				// The dot shows for any unread count above zero, such as 3, and hides at 0.
				tv_redpoint.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			} else {
				// With no last message, every preview field is cleared so nothing from an earlier
				// bind stays visible.
				tv_content.setText("");
				tv_date.setText("");
				tv_redpoint.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
