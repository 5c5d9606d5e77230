/*
 * Binds one reward record from a MyRewardInfo into three text views: title, time and point amount.
 * The constructor resolves the views once when given a non-null owner. setInfo fills them after
 * the LibViewHolder base call, inside a try block that prints any exception and stops binding.
 */
package com.cyraren.challenge.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.challenge.info.MyRewardInfo;

public class MyRewardHolder extends LibViewHolder {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_reward;
    private Context context;

    public MyRewardHolder(final View owner, boolean isListView, Context context) {
        if (owner != null) {
            this.context = context;
            tv_title = (TextView) owner.findViewById(R.id.tv_title);
            tv_time = (TextView) owner.findViewById(R.id.tv_time);
            tv_reward = (TextView) owner.findViewById(R.id.tv_reward);
        }
    }

    @Override
    public void setInfo(ImageAble imageAble, int position, Handler hander,
                        ImagesNotifyer imagesNotifyer, boolean isStratBowing) {
        super.setInfo(imageAble, position, hander, imagesNotifyer, isStratBowing);
        try {
            MyRewardInfo myRewardInfo = (MyRewardInfo) imageAble;
            // A null item returns before any view is changed.
            if (myRewardInfo == null) {
                return;
            }
            tv_title.setText(myRewardInfo.getTitle() + "");
            tv_time.setText(myRewardInfo.getTime() + "");
            // The point text is set and styled only when effective. It gets the HardWare typeface
            // when one exists, and its colour follows the sign: "+20" shows in color_36, while
            // "-5" or "20" shows in color_31.
            if (Validator.isEffective(myRewardInfo.getPoint())) {
                tv_reward.setText(myRewardInfo.getPoint() + "");

                Typeface typeFace = HardWare.getInstance(context).getTypeFace(context);
                if (typeFace != null) {
                    tv_reward.setTypeface(typeFace);
                }
                if(myRewardInfo.getPoint().contains("+")){
                    tv_reward.setTextColor(context.getResources().getColor(R.color.color_36));
                }else{
                    tv_reward.setTextColor(context.getResources().getColor(R.color.color_31));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
