package com.cyraren.news.holder;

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
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.news.info.ArticleGroupInfo;

/**
 * Row for one group: the group's own image and title, then its remaining articles in a nested
 * list.
 */
public class NewsGroupHolder extends LibViewHolder {
	private Context context;
	TextView tv_time;
	SmartListView slv_list;
	View v_line;
	public NewsGroupHolder(View view,boolean flag,Context context) {
		if(view!=null){
			this.context = context;
			imageview = (SmartImageView) view.findViewById(R.id.siv_first);
			nameview = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			v_line = view.findViewById(R.id.v_line);
			slv_list = (SmartListView) view.findViewById(R.id.slv_list);
			HardWare.setViewLayoutParams(imageview, 0.90625, 0.41379310344827586);
		}
	}
	@Override
	public void setInfo(final ImageAble ia, final int position, final Handler Invoker,
			ImagesNotifyer notifyer,boolean flag) {
		super.setInfo(ia, position, Invoker, notifyer,flag);
		try{
			final ArticleGroupInfo info = (ArticleGroupInfo)ia;
			if(info==null){
				return;
			}
			tv_time.setText(info.getTime());
			nameview.setText(info.getTitle());
			// getList() stays null when the group had no "item" array; such a row shows no sub list.
			v_line.setVisibility(info.getList()!=null&&info.getList().size()>0?View.VISIBLE:View.GONE);
			LibListAdapter adapter = (LibListAdapter) slv_list.getAdapter();
			// The adapter is built when the row has none, then reused; setData replaces its rows on
			// every bind.
			if(adapter==null){
				adapter = new LibListAdapter(LayoutInflater.from(context), Invoker, notifyer, ViewHolderFactory.HolderType.NewSubItem, true, context);
			}
			if(info.getList()==null){
				slv_list.setAdapter(null);
			}else{
				slv_list.setAdapter(adapter);
				adapter.setData(info.getList());
				adapter.notifyDataSetChanged();
			}
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both clicks send ListItemOperate, but here the object is the group with the outer
					// row position, and below it is one child with its index in the sub list.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, position, info);
				}
			});
			slv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int npos, long id) {
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, npos, info.getList().get(npos));
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
