/*
 * Binds one post in a forum list from a PostInfo: title, author, role badge, counts, time, text, a
 * row of thumbnails and the top-post layout. The constructor finds every view once and builds
 * three layout param objects that setInfo reuses. One is a square thumbnail size, and the other
 * two are heights for the title bar. setInfo runs after the LibViewHolder base, and each of its
 * branches sets the view both ways, so a reused row keeps nothing from the post it showed before.
 * Any exception while binding is printed and stops the rest of the row.
 */
package com.cyraren.bbs.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.LogUtil;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.bbs.info.PostInfo;

public class PostHolder extends LibViewHolder {
    SmartImageView siv_vip;
    TextView tv_role, tv_commentcount, tv_acclaim, tv_nickname, tv_type, tv_time, tv_top,tv_img_num;
    TextView tv_content;
    View v_gap;
    private RelativeLayout rl_avatar, rl_bbs_title,rl_bli,rl_content_img;
    private LinearLayout ll_content_img,ll_bbs_detail;
    private Context context;
    /**
     * params sizes each thumbnail, params_narmol lets the title bar wrap its content, and
     * params_top fixes the title bar at 48dp for top posts.
     */
    LinearLayout.LayoutParams params,params_narmol,params_top;

    public PostHolder(View view, boolean forList, Context context) {
        if (null != view) {
            this.context = context;
            imageview = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
            siv_vip = (SmartImageView) view.findViewById(R.id.siv_vip);
            nameview = (TextView) view.findViewById(R.id.tv_title);
            tv_role = (TextView) view.findViewById(R.id.tv_role);
            tv_commentcount = (TextView) view.findViewById(R.id.tv_commentcount);
            tv_acclaim = (TextView) view.findViewById(R.id.tv_acclaim);
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_top = (TextView) view.findViewById(R.id.tv_top);
            v_gap = view.findViewById(R.id.v_gap);
            rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
            rl_bbs_title = (RelativeLayout) view.findViewById(R.id.rl_bbs_title);
            rl_bli = (RelativeLayout) view.findViewById(R.id.rl_bli);
            rl_content_img = (RelativeLayout) view.findViewById(R.id.rl_content_img);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            ll_bbs_detail = (LinearLayout) view.findViewById(R.id.ll_bbs_detail);
            ll_content_img = (LinearLayout) view.findViewById(R.id.ll_content_img);
            tv_img_num = (TextView) view.findViewById(R.id.tv_img_num);

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // This is the full display width in pixels, used only for the thumbnail size.
            int screenWidth = manager.getDefaultDisplay().getWidth();
            // Three squares share the width left after 88dp. At 1080px and density 3 that is (1080
            // − 264) / 3 = 272px a side, with an 18px end margin.
            params = new LinearLayout.LayoutParams((screenWidth-dip2px(context, 88))/3,(screenWidth-dip2px(context, 88))/3);
            params.setMarginEnd(dip2px(context, 6));

            params_narmol = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_top = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 48));
        }
    }

    @Override
    public void setInfo(final ImageAble bean, final int position, final Handler Invoker, final ImagesNotifyer imagesNotifyer, boolean forList) {
        super.setInfo(bean, position, Invoker, imagesNotifyer, forList);
        try {
            PostInfo info = (PostInfo) bean;
            if (null == info) {
                return;
            }
            LogUtil.d(TAG, "userType : " + info.getUserType());
            // Usertype 1 shows the VIP badge; any other value hides it.
            siv_vip.setVisibility(info.getUserType() == 1 ? View.VISIBLE : View.GONE);
            // nameview is bound to tv_title here, so it shows the post title, while the author's
            // name goes to tv_nickname.
            nameview.setText(info.getTitle());
            tv_nickname.setText(info.getNickname());

            // Counts arrive as strings. A missing count or exactly "0" hides the label; any other
            // text, "00" included, is shown.
            if (null != info.getAcclaimcount() && !info.getAcclaimcount().equals("0")) {
                tv_acclaim.setVisibility(View.VISIBLE);
                tv_acclaim.setText(info.getAcclaimcount());
            } else {
                tv_acclaim.setVisibility(View.GONE);
            }

            if (null != info.getCommentcount() && !info.getCommentcount().equals("0")) {
                tv_commentcount.setVisibility(View.VISIBLE);
                tv_commentcount.setText(info.getCommentcount());
            } else {
                tv_commentcount.setVisibility(View.GONE);
            }

            tv_top.setVisibility(info.isTop() ? View.VISIBLE : View.GONE);

            // 2: admin, 3: commander
            int role = info.getRole();
            if (2 == role) {
                tv_role.setText(HardWare.getString(context, R.string.admin));
                tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
                tv_role.setVisibility(View.VISIBLE);
            } else if (3 == role) {
                tv_role.setText(HardWare.getString(context, R.string.commander));
                tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
                tv_role.setVisibility(View.VISIBLE);
            } else {
                // Any role other than 2 or 3 hides the label.
                tv_role.setVisibility(View.GONE);
            }

            tv_time.setText(info.getTime());
            tv_content.setText(info.getContent());

            // Clearing first makes each bind rebuild the thumbnails from scratch; without it, a
            // reused row would add new images after the old ones.
            ll_content_img.removeAllViews();
            if (null != info.getImgs() && info.getImgs().size() != 0) {
                rl_content_img.setVisibility(View.VISIBLE);
                // There is one ImageView for each entry in getImgs, and all of them share the same
                // params object. Each is loaded by imagesNotifyer, with img_group_bg as its
                // placeholder.
                for (int i = 0; i < info.getImgs().size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imagesNotifyer.loadShowImage(Invoker, info.getImgs().get(i), imageView, R.drawable.img_group_bg);
                    ll_content_img.addView(imageView);
                }
            } else {
                rl_content_img.setVisibility(View.GONE);
            }

            // The total label depends on getImgtotal, not on how many thumbnails were added. A
            // total of 5 shows "共5张", and a total of 2 hides the label.
            if (info.getImgtotal() >= 3) {
                tv_img_num.setVisibility(View.VISIBLE);
                tv_img_num.setText("共" + info.getImgtotal() + "张");
            } else {
                tv_img_num.setVisibility(View.GONE);
            }

            // Top posts collapse to a 48dp title bar and hide the author and detail blocks; other
            // posts show both blocks and let the title wrap.
            if (info.isTop()) {
                rl_bli.setVisibility(View.GONE);
                ll_bbs_detail.setVisibility(View.GONE);
                rl_bbs_title.setLayoutParams(params_top);
            } else {
                rl_bli.setVisibility(View.VISIBLE);
                ll_bbs_detail.setVisibility(View.VISIBLE);
                rl_bbs_title.setLayoutParams(params_narmol);
            }

            // The gap is shown only below the post flagged as the last top post.
            v_gap.setVisibility(info.isLastTop() ? View.VISIBLE : View.GONE);

            // Sex 1 picks one avatar ring drawable, and all other values pick the other.
            if (info.getSex() == 1) {
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5 + 0.5 = 5px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机分辨率从px转成dp
     */
    public static int px2dip(Context context, float pxValue) {
        // This uses the same rounding in the other direction: 100px at density 3 is 33.3 + 0.5,
        // which truncates to 33dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
