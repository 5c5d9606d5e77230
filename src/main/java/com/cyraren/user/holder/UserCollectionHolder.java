/*
 * Binds one saved-article row by writing an ArticleInfo's title and time into the row's views,
 * after the base class's own setInfo. Views are looked up once in the constructor.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.news.info.ArticleInfo;

public class UserCollectionHolder extends LibViewHolder {
	private Context context;
	TextView  tv_subtitle,tv_date;

	public UserCollectionHolder(View ybbHome, boolean hasview, Context context) {
		if (ybbHome != null) {
			this.context = context;
			nameview = (TextView) ybbHome.findViewById(R.id.tv_title);
			tv_subtitle = (TextView) ybbHome.findViewById(R.id.tv_subtitle);
			tv_date = (TextView) ybbHome.findViewById(R.id.tv_date);

		}
	}

	@Override
	public void setInfo(ImageAble info, int pos, Handler mHandler,
			ImagesNotifyer notify, boolean scrolling) {

		super.setInfo(info, pos, mHandler, notify, scrolling);
		try {
			// An item of another ImageAble type throws ClassCastException, which the catch
			// absorbs; only a null item returns early.
			ArticleInfo pb = (ArticleInfo) info;
			if (pb == null)
				return;
			nameview.setText(pb.getTitle());
			tv_date.setText(pb.getTime());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
