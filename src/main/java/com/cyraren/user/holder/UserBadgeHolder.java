package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.LibViewHolder;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartGridView;
import com.cyraren.R;
import com.cyraren.user.info.BadgeInfo;

/**
 * 徽章Holder
 * 
 * 
 */
public class UserBadgeHolder extends LibViewHolder {

	private Context context;
	LibListAdapter adapter;
	SmartGridView sgv_badge;

	public UserBadgeHolder(View convertview, boolean divier, Context context) {
		if (null != convertview) {
			this.context = context;
			nameview = (TextView) convertview.findViewById(R.id.tv_type);
			sgv_badge = (SmartGridView) convertview.findViewById(R.id.sgv_mybadge);
		}
	}

	public void setInfo(ImageAble info, int position, final Handler Invoker, ImagesNotifyer mImagesNotifyer, boolean action) {
		super.setInfo(info, position, Invoker, mImagesNotifyer, action);
		try {
			final BadgeInfo binfo = (BadgeInfo) info;
			if (null == binfo) {
				return;
			}

			nameview.setText(binfo.getTypeName());
			
			// The grid adapter is built once per holder and then reused; later binds only swap its
			// data.
			if(adapter==null){
				adapter = new LibListAdapter(LayoutInflater.from(context), Invoker, mImagesNotifyer, ViewHolderFactory.HolderType.UserBadgeBigItem, true, context);
				sgv_badge.setAdapter(adapter);
				adapter.setCheckFalseItem(true);
			}
			
			// Each bind replaces the adapter data with this badge's sublist and refreshes, so the
			// grid redraws. A row bound while the list holds it detached gets no change notice, so
			// the grid is laid out again when the list adds the row back.
			adapter.setData(binfo.getSubList());
			adapter.notifyDataSetChanged();
			sgv_badge.requestLayout();
			
			// The listener is set again on each bind so that it captures this binfo. The index
			// picks the clicked entry from the same sublist the adapter shows.
			sgv_badge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, index, binfo.getSubList().get(index));
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
