/*
 * Binds a training menu row: the description text, an arrow shown only when the item has one, and
 * a tap handler on the row root. The base binding runs first, then the item is cast to
 * TrainingBaseInfo. Exceptions, such as a failed cast, are caught and printed.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.TrainingBaseInfo;
import com.library.communication.MessageConstant;

public class TrainingMainHolder extends LibViewHolder {
    
    private Context context;
    View v_root;
    ImageView iv_arrow;
	
	public TrainingMainHolder(View rootview, boolean forceLoading, Context context) {
		if( null != rootview ) {
			this.context = context;
			v_root = rootview.findViewById(R.id.v_root);
			// imageview and nameview are inherited fields and are not declared in this class.
			imageview = (SmartImageView) rootview.findViewById(R.id.siv_icon);
			nameview = (TextView) rootview.findViewById(R.id.tv_content);
			iv_arrow = (ImageView) rootview.findViewById(R.id.iv_arrow);
		}
	}

	@Override
	public void setInfo(final ImageAble obj, final int position, Handler handler, ImagesNotifyer notifyer, boolean selected) {
		super.setInfo(obj, position, handler, notifyer, selected);
		try {
			final TrainingBaseInfo info = (TrainingBaseInfo) obj;
			if(info == null) {return;}
			
			nameview.setText(info.getDescription());
			iv_arrow.setVisibility(info.isHasarrow() ? View.VISIBLE:View.GONE);

			// A fresh listener is set on every bind, so a recycled row reports its current
			// position and info rather than those from an earlier bind.
			v_root.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Rows without an arrow ignore taps. Other rows post ListItemOperate with this
					// position and info to the handler.
					if(info.isHasarrow())
						HardWare.sendMessage(handler, MessageConstant.ListItemOperate, 0, position, info);
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
