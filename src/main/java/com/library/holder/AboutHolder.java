/*
 * Binds an AboutInfo to a simple key/value cell and turns a tap on that cell into a
 * ListItemOperate message that carries the row position and the item.
 */
package com.library.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.AboutInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class AboutHolder extends LibViewHolder
{
	private Context context;
	SmartCellSimpleView scsv_cell;
	/**
	 * Views are looked up only when v is non-null; the context is stored alongside them.
	 */
	public AboutHolder(View v,boolean needcache,Context context)
	{
		if(v!=null)
		{
			this.context=context;
			scsv_cell=(SmartCellSimpleView) v.findViewById(R.id.general_scsv_cellsimple);
			scsv_cell.setBackgroundResource(R.drawable.bg_c11_c13_ct);
			// The cell's icon view is stored in the inherited imageview field.
			imageview=(SmartImageView) scsv_cell.getIconView();
		}
	}
	
	@Override
	public void setInfo(ImageAble object,final int position,final  Handler Invoker, ImagesNotifyer imagenotifyer, boolean needfade)
	{
		// The base binding runs before the cast, so it sees the object even when it is not an
		// AboutInfo.
		super.setInfo(object, position,Invoker, imagenotifyer, needfade);
		try
		{
			// A non-AboutInfo object throws ClassCastException here; the catch below prints it and
			// the cell keeps its previous text and listener.
			final AboutInfo info=(AboutInfo)object;
			if(info==null)return;
			scsv_cell.setTextKey(info.getTitle());
			scsv_cell.setTextValue(info.getValue());
			scsv_cell.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{
					// Sends arg 0, the row position and info. These are captured as finals, so a
					// reused row reports only the data bound most recently.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, position, info);
				}
			});
		}catch (Exception e) {e.printStackTrace();}
	}
}
