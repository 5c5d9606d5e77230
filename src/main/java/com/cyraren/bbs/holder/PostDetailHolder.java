/*
 * Binds one reply in a post's detail list from a PostInfo and its author's UserInfo: author name,
 * badge, avatar ring, time and text. The constructor looks up the views once. setInfo runs after
 * the LibViewHolder base and sends avatar taps to the list's handler.
 */
package com.cyraren.bbs.holder;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.bbs.info.PostInfo;

public class PostDetailHolder extends LibViewHolder {
	TextView tv_delete, tv_content, tv_time;
	SmartImageView siv_vip;
	private RelativeLayout rl_avatar;
	private Context context;

	public PostDetailHolder(View view, boolean forList, Context context) {
		if (null != view) {
			this.context = context;
			imageview = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
			siv_vip = (SmartImageView) view.findViewById(R.id.siv_vip);
			nameview = (TextView) view.findViewById(R.id.tv_name);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
		}
	}

	@Override
	public void setInfo(final ImageAble bean, final int position, final Handler Invoker, final ImagesNotifyer imagesNotifyer, boolean forList) {
		super.setInfo(bean, position, Invoker, imagesNotifyer, forList);
		try {
			PostInfo info = (PostInfo) bean;
			if (null == info) {
				return;
			}
			// A post with no author makes the next line throw; the catch prints the error, and the
			// rest of the row keeps its previous values.
			final UserInfo user = info.getUser();
			siv_vip.setVisibility(1 == user.getUsertype() ? View.VISIBLE : View.GONE);
			nameview.setText(user.getName());
			tv_time.setText(info.getTime());
			UserInfo at = info.getAtUserInfo();
			if (null != at) {
				// When the reply is addressed to someone, the text is built as HTML: a grey
				// "reply" label, the addressee's name in blue, then the content. Both user strings
				// are HTML-escaped so that any markup in them shows as text, and String.valueOf
				// turns a null name or null content into "null".
				String text = "<font color=\"#393940\">" + HardWare.getString(context, R.string.reply) + " </font>" +
						"<font color=\"#0075a9\">" + TextUtils.htmlEncode(String.valueOf(at.getName())) + "</font>" +
						"<font color=\"#393940\">：" + TextUtils.htmlEncode(String.valueOf(info.getContent())) + "</font>";
				tv_content.setText(Html.fromHtml(text));
			} else {
				// Replies not addressed to anyone get the content set directly, with no markup.
				tv_content.setText(info.getContent());
			}
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The message carries the post's author, not the addressee.
					HardWare.sendMessage(Invoker, MessageConstant.ClickUserHead, position, -1, user);
				}
			});
			// Sex 1 picks one ring drawable, and all other values pick the other.
			if (user.getSex() == 1) {
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
			} else {
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
