/*
 * Binds one page of expressions, a CategoryInfo whose sub-list fills a grid. Tapping a grid item
 * sends a ListItemOperate message that marks the last item apart from the others.
 */
package com.library.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.LibViewHolder;
import com.library.view.SmartGridView;
import com.cyraren.R;

import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 表情展示
 */
public class ExpressionPagerHolder extends LibViewHolder
{
	private Context context;
	private SmartGridView ggv_pager;

	public ExpressionPagerHolder(View v, boolean needcache, Context context)
	{
		if (v != null)
		{
			this.context = context;
			ggv_pager = (SmartGridView) v
					.findViewById(R.id.general_ggv_expression);
		}
	}

	@Override
	public void setInfo(ImageAble object, int position,
			final Handler Invoker, ImagesNotifyer imagenotifyer,
			boolean needfade)
	{
		super.setInfo(object, position, Invoker, imagenotifyer, needfade);
		try
		{
			// A non-CategoryInfo object throws ClassCastException here, which the catch prints,
			// leaving the grid as it was.
			final CategoryInfo info = (CategoryInfo) object;
			if (info == null)
				return;
			// The old item listener is cleared before new data is set, so a tap during rebinding
			// cannot report the previous page's item.
			ggv_pager.setOnItemClickListener(null);
			LibListAdapter adapter = (LibListAdapter) ggv_pager
					.getAdapter();
			// The adapter is created only the first time this grid is bound, with the
			// SoftkeyBoardExpressionItem holder type, and is then reused.
			if (adapter == null)
			{
				adapter = new LibListAdapter(LayoutInflater.from(context),
						Invoker, imagenotifyer,
						ViewHolderFactory.HolderType.SoftkeyBoardExpressionItem, true,
						context);
				ggv_pager.setAdapter(adapter);
			}
			// Data is replaced and refreshed on every bind.
			adapter.setData(info.getSubList());
			adapter.notifyDataSetChanged();
			ggv_pager.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id)
				{
					List<CategoryInfo> list = info.getSubList();
					// The last item sends 12 and every other item sends 11. For example, with 21
					// items, position 20 sends 12 and position 3 sends 11. The inner position is
					// the tapped grid cell, which hides the page's own position.
					HardWare.sendMessage(
							Invoker,
							MessageConstant.ListItemOperate,
							(position == list.size() - 1) ? 12 : 11,
							position, info.getSubList().get(position));
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
