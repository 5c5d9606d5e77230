/*
 * Binds an offline-map city to a list row by showing the city name and its download size in
 * megabytes. The constructor hides the download and pause buttons and shows the downloaded label.
 * setInfo then fills the name and size from the OfflineMapInfo it is given.
 */
package com.library.map.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.map.info.OfflineMapInfo;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class MapHolder extends LibViewHolder{
	private TextView tv_size;
	private Context context;

	/**
	 * If view is null, no field is set. A later setInfo call then throws on the null text views,
	 * and the catch below swallows it.
	 */
	public MapHolder(View view, boolean listFlag, Context mContext) {
		if (view != null) {
			this.context = mContext;
			nameview = (TextView) view.findViewById(R.id.tv_name);
			tv_size = (TextView) view.findViewById(R.id.tv_size);
			view.findViewById(R.id.btn_download).setVisibility(View.GONE);
			view.findViewById(R.id.btn_pause).setVisibility(View.GONE);
			view.findViewById(R.id.tv_downloaded).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setInfo(ImageAble imgAble, int position, Handler handler,
			ImagesNotifyer imagesNotifyer, final boolean listFlag) {
		super.setInfo(imgAble, position, handler, imagesNotifyer, listFlag);
		try{
			// An ImageAble of any other subtype throws ClassCastException here, which is caught
			// and printed.
			OfflineMapInfo info = (OfflineMapInfo) imgAble;
			if (info == null) {
				return;
			}
			OfflineMapCity city = info.getCity();
			nameview.setText(city.getCity());
			
			// size in MB, truncated to two decimals
			double size = (int) (city.getSize() / 1024d / 1024d * 100)/100d ;
			
			// For example, 5,000,000 bytes is about 4.768 MB. Times 100 that is 476.8, which
			// truncates to 476, giving 4.76 and the text "4.76 M".
			tv_size.setText(String.valueOf(size)
					+ " M");
		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
