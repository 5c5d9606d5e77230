/*
 * Binds a block holding a title and a nested list of ranked users from a MemberScoreInfo. Each
 * bind builds a fresh LibListAdapter of RankItem holders for the inner SmartListView and fills it
 * with the item's user list. Title taps and inner item taps both post through the outer Handler
 * under the same what value.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.LibViewHolder;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.group.info.MemberScoreInfo;
import com.library.util.ViewHolderFactory;

public class RankScoreHolder extends LibViewHolder {
    private Context context;
    SmartListView slv_rank;

    public RankScoreHolder(View converView, boolean divider, Context ctx) {
        if (null != converView) {
            context = ctx;
            nameview = (TextView) converView.findViewById(R.id.tv_title);
            slv_rank = converView.findViewById(R.id.slv_list);
        }
    }

    @Override
    public void setInfo(final ImageAble tmp, final int position, final Handler handler, ImagesNotifyer notifyer, boolean scroll) {
        super.setInfo(tmp, position, handler, notifyer, scroll);

        // This one what value is shared by the title tap and the inner item taps.
        final int msgwhat = 20;

        try {
            final MemberScoreInfo info = (MemberScoreInfo) tmp;

            if (null == info) {
                return;
            }

            nameview.setText(info.getName());


            // A new adapter is made on every bind, so a recycled block never shows the previous
            // block's users. It reuses the outer handler and notifyer, so inner rows post to the
            // same place.
            LibListAdapter rankAdapter = new LibListAdapter(LayoutInflater.from(context), handler, notifyer, ViewHolderFactory.HolderType.RankItem, true, context);
            slv_rank.setAdapter(rankAdapter);

            rankAdapter.setData(info.getUserList());
            rankAdapter.notifyDataSetChanged();

            // The title click and nested item clicks share ListItemOperate. The argument 8 versus 0
            // separates them.
            nameview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title tap sends the outer row position and the whole MemberScoreInfo.
                    HardWare.sendMessage(handler, msgwhat, 8, position, info);
                }
            });


            slv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the inner list's item index, shadowing the outer row
                    // position. Tapping the third user sends 2 and getUserList().get(2).
                    HardWare.sendMessage(handler, msgwhat, 0, position, info.getUserList().get(position));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
