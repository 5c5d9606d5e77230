/*
 * Binds a ClockInfo row: a member count, a run label built from two parts, and up to six member
 * names in fixed slots. clearAll hides every slot and the more indicator, and setInfo then reveals
 * one slot for each user by index. A null user list instead shows a single placeholder in the
 * first slot.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.group.info.ClockInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupTargetHolder extends LibViewHolder {

	private Context context;
	/**
	 * Six fixed name slots plus tv_more; there is no view for a seventh name.
	 */
	TextView tv_num, tv_run, tv_more, tv_name1, tv_name2, tv_name3, tv_name4,
			tv_name5, tv_name6;

	public GroupTargetHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			tv_run = (TextView) convertView.findViewById(R.id.tv_run);
			tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
			tv_name3 = (TextView) convertView.findViewById(R.id.tv_name3);
			tv_name4 = (TextView) convertView.findViewById(R.id.tv_name4);
			tv_name5 = (TextView) convertView.findViewById(R.id.tv_name5);
			tv_name6 = (TextView) convertView.findViewById(R.id.tv_name6);
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			final ClockInfo useriInfo = (ClockInfo) info;
			if (useriInfo == null) {
				return;
			}
			tv_num.setText(useriInfo.getRcmembers());
			// The label concatenates rcname and rcarm with no separator.
			tv_run.setText(useriInfo.getRcname() + useriInfo.getRcarm());
			List<UserInfo> _list = new ArrayList<UserInfo>();
			_list = useriInfo.getUserList();
			if (_list != null) {
				// All slots are hidden first, so a list shorter than the recycled one, or an
				// empty one, leaves no stale names. For example, 3 users show name1 to name3 and
				// hide name4 to name6.
				clearAll();
				if (_list.size() > 0) {
					// Index i selects the slot; users past index 5 hit default and are not shown.
					// Reaching index 5 also shows tv_more, so 6 users show all six names plus
					// more, and 8 users show the same six names with more.
					for (int i = 0; i < _list.size(); i++) {
						UserInfo _info = _list.get(i);
						switch (i) {
						case 0:
							tv_name1.setVisibility(View.VISIBLE);
							tv_name1.setText(_info.getName());
							break;
						case 1:
							tv_name2.setVisibility(View.VISIBLE);
							tv_name2.setText(_info.getName());
							break;
						case 2:
							tv_name3.setVisibility(View.VISIBLE);
							tv_name3.setText(_info.getName());
							break;
						case 3:
							tv_name4.setVisibility(View.VISIBLE);
							tv_name4.setText(_info.getName());
							break;
						case 4:
							tv_name5.setVisibility(View.VISIBLE);
							tv_name5.setText(_info.getName());
							break;
						case 5:
							tv_name6.setVisibility(View.VISIBLE);
							tv_more.setVisibility(View.VISIBLE);
							tv_name6.setText(_info.getName());
							break;
						default:
							break;
						}
					}
				}
			} else {
				// A null list, unlike an empty one, shows the fixed placeholder text in the first
				// slot; an empty list leaves every slot hidden.
				clearAll();
				tv_name1.setVisibility(View.VISIBLE);
				tv_name1.setText("暂无成员");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides all six slots and tv_more; called before each fill, so no name from an earlier bind
	 * survives.
	 */
	private void clearAll() {
		tv_name1.setVisibility(View.GONE);
		tv_name2.setVisibility(View.GONE);
		tv_name3.setVisibility(View.GONE);
		tv_name4.setVisibility(View.GONE);
		tv_name5.setVisibility(View.GONE);
		tv_name6.setVisibility(View.GONE);
		tv_more.setVisibility(View.GONE);
	}

}
