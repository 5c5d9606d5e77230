/*
 * Binds a test group row: the member count, the group name, up to six member names in fixed slots,
 * and a start button. clearAll first hides every slot, and then one slot is shown per member in
 * list order. tv_more1 appears only when a sixth member exists, and an empty member list shows a
 * single "暂无成员" slot. Clicking the start image reports this row's position and TestInfo to the
 * adapter's handler.
 */
package com.cyraren.marktest.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.marktest.info.TestInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;

/**MarkTestProjectGroupHolder
 */
public class MarkTestProjectGroupHolder extends LibViewHolder {
    private Context context;

    TextView tv_num;
    TextView tv_more1;
    TextView tv_name;
    TextView tv_name1;
    TextView tv_name2;
    TextView tv_name3;
    TextView tv_name4;
    TextView tv_name5;
    TextView tv_name6;
    SmartImageView siv_start;

    public MarkTestProjectGroupHolder(View convertview, boolean rootview, Context aContext) {
        super();
        if (null != convertview) {
            this.context = aContext;
            tv_num=(TextView) convertview.findViewById(R.id.tv_num);
            tv_more1=(TextView) convertview.findViewById(R.id.tv_more1);
            tv_name=(TextView) convertview.findViewById(R.id.tv_name);
            tv_name1=(TextView) convertview.findViewById(R.id.tv_name1);
            tv_name2=(TextView) convertview.findViewById(R.id.tv_name2);
            tv_name3=(TextView) convertview.findViewById(R.id.tv_name3);
            tv_name4=(TextView) convertview.findViewById(R.id.tv_name4);
            tv_name5=(TextView) convertview.findViewById(R.id.tv_name5);
            tv_name6=(TextView) convertview.findViewById(R.id.tv_name6);
            siv_start=(SmartImageView) convertview.findViewById(R.id.siv_start);
        }
    }

    public void setInfo(final ImageAble aImageable, final int aPosition,
                        final Handler aHandler, final ImagesNotifyer aImageNotifyer,
                        final boolean aIsFling) {
        super.setInfo(aImageable, aPosition, aHandler, aImageNotifyer, aIsFling);
        try {
            final TestInfo aTestInfo = (TestInfo)aImageable;
            if (null == aTestInfo) return;

            tv_num.setText(aTestInfo.getTxgmembers());
            tv_name.setText(aTestInfo.getTxgname());

            List<UserInfo> listUser = new ArrayList<UserInfo>();
            listUser = aTestInfo.getListUser();
            // A null list skips this block, so all name slots stay hidden.
            clearAll();
            if(listUser!=null){
                if(listUser.size()>0){

                    // This second clearAll repeats the reset above and does not change the result.
                    clearAll();
                    // Only indices 0 to 5 have slots, and later members fall to default. For
                    // example, with 8 members slots 1 to 6 show the first six names, tv_more1 is
                    // visible, and members 7 and 8 are not shown.
                    for(int i=0;i<listUser.size();i++){
                        UserInfo userInfo=listUser.get(i);
                        switch (i) {
                            case 0:
                                tv_name1.setVisibility(View.VISIBLE);
                                tv_name1.setText(userInfo.getName());
                                break;
                            case 1:
                                tv_name2.setVisibility(View.VISIBLE);
                                tv_name2.setText(userInfo.getName());
                                break;
                            case 2:
                                tv_name3.setVisibility(View.VISIBLE);
                                tv_name3.setText(userInfo.getName());
                                break;
                            case 3:
                                tv_name4.setVisibility(View.VISIBLE);
                                tv_name4.setText(userInfo.getName());
                                break;
                            case 4:
                                tv_name5.setVisibility(View.VISIBLE);
                                tv_name5.setText(userInfo.getName());
                                break;
                            case 5:
                                // The extra marker is tied to the sixth slot, so it shows whenever
                                // the list has six or more members.
                                tv_more1.setVisibility(View.VISIBLE);
                                tv_name6.setVisibility(View.VISIBLE);
                                tv_name6.setText(userInfo.getName());
                                break;
                            default:
                                break;
                        }
                    }
                }else {
                    // An empty, non-null list shows the placeholder text in the first slot.
                    clearAll();
                    tv_name1.setVisibility(View.VISIBLE);
                    tv_name1.setText("暂无成员");
                }
            }
            // The listener is replaced on every bind, so it always carries this row's position and
            // item. It sends ListItemOperate, arg1 0, arg2 the position and obj the item.
            siv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(aHandler, MessageConstant.ListItemOperate, 0, aPosition, aTestInfo);
                }
            });
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }
    /**
     * Hides all six name slots and the more marker. Reused rows must call this before filling, or
     * names from a larger earlier group would stay on screen.
     */
    private void clearAll(){
        tv_name1.setVisibility(View.GONE);
        tv_name2.setVisibility(View.GONE);
        tv_name3.setVisibility(View.GONE);
        tv_name4.setVisibility(View.GONE);
        tv_name5.setVisibility(View.GONE);
        tv_name6.setVisibility(View.GONE);
        tv_more1.setVisibility(View.GONE);
    }
}
