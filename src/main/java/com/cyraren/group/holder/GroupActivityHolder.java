/*
 * Binds one activity list row: the constructor looks up the image, title, stamp, status mark,
 * date, location, source, shadow overlay and republish button. setInfo runs the base class first,
 * then fills these views from an ActivityInfo and loads the status mark through the
 * ImagesNotifyer. The republish button reports back to the Invoker Handler with ListItemOperate,
 * the row position, -1 and the item.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;
import com.library.communication.MessageConstant;

public class GroupActivityHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_mark;
	SmartImageView siv_stamp;
	TextView tv_date;
	TextView tv_location;
	TextView tv_from;
	RelativeLayout re_shadow;
	Button btn_republic;


	public GroupActivityHolder(View view, boolean isForGray, Context cxt) {
		super();
		// When view is null no widget is looked up and every field stays null.
		if (null != view) {
			this.context = cxt;
			imageview = (SmartImageView) view.findViewById(R.id.siv_image);
			nameview = (TextView) view.findViewById(R.id.tv_title);
			btn_republic = (Button) view
					.findViewById(R.id.btn_republic);
			re_shadow = (RelativeLayout) view.findViewById(R.id.re_shadow);
			siv_stamp = (SmartImageView) view.findViewById(R.id.siv_stamp);
			siv_mark = (SmartImageView) view.findViewById(R.id.siv_mark);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_location = (TextView) view.findViewById(R.id.tv_location);
			tv_from = (TextView) view.findViewById(R.id.tv_from);
		}
	}

	@Override
	public void setInfo(ImageAble e, final int position, final Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		// Any exception, including a ClassCastException when e is not an ActivityInfo, is printed
		// and ends binding at that step, leaving later widgets as they were.
		try {
			final ActivityInfo info = (ActivityInfo) e;
			if (null == info) {
				return;
			}

			nameview.setText(info.getTitle());
			imagesNotifyer.loadShowImage(Invoker, info.getStatusimg(), siv_mark,
					R.color.color_transparent);
			// The stamp follows isOffice and the shadow overlay follows isDelitem; both set a
			// visibility either way, so a rebound row never keeps the previous item's state.
			if(info.isOffice()){
			siv_stamp.setVisibility(View.VISIBLE);}
			else {
				siv_stamp.setVisibility(View.GONE);
			}
			tv_date.setText(info.getDateinfo());
			tv_location.setText(info.getAddress());
			tv_from.setText(info.getSource());
			// When Validator.isEffective rejects the source, the label is hidden with INVISIBLE,
			// so it still keeps its space in the layout.
			tv_from.setVisibility(Validator.isEffective(info.getSource())?View.VISIBLE:View.INVISIBLE);
			if(info.isDelitem()){
				re_shadow.setVisibility(View.VISIBLE);
			}else{
				re_shadow.setVisibility(View.GONE);
			}
			//重新发布
			btn_republic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, position, -1,
							info);	
				}
			
			});
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
