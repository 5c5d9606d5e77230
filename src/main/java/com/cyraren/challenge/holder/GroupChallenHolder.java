/*
 * Binds one challenge card from a ChallenInfo: the challenge text, a mode label and icon, the
 * creator's nickname, avatar and sex ring, state tips, and a header whose background follows the
 * state code. The constructor looks up every child view once and fixes the header rl_top to full
 * width and 116dp height. setInfo then fills those views each time the LibViewHolder machinery
 * hands it an item. All binding runs inside one try block, so a parsing or null error stops
 * binding at that point, is printed, and leaves the remaining views as they were.
 */
package com.cyraren.challenge.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.picker.ScreenUtils;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.challenge.info.ChallenInfo;

public class GroupChallenHolder extends LibViewHolder {
    private TextView tv_message;
    private TextView tv_pattern;
    private TextView tv_nickname;
    private TextView tv_user_state;
    private TextView tv_state;

    private ImageView iv_flag;
    private ImageView iv_pk;
    private RelativeLayout rl_challenge_item;
    private RelativeLayout rl_top;
    private RelativeLayout rl_sex;
    private SmartImageCircleView sicv_avatar;
    private Context context;

    public GroupChallenHolder(final View owner, boolean isListView, Context context) {
        if (owner != null) {
            this.context = context;
            tv_message = (TextView) owner.findViewById(R.id.tv_message);
            tv_pattern = (TextView) owner.findViewById(R.id.tv_pattern);
            tv_nickname = (TextView) owner.findViewById(R.id.tv_nickname);
            tv_user_state = (TextView) owner.findViewById(R.id.tv_user_state);
            tv_state = (TextView) owner.findViewById(R.id.tv_state);
            rl_challenge_item = (RelativeLayout) owner.findViewById(R.id.rl_challenge_item);
            rl_top = (RelativeLayout) owner.findViewById(R.id.rl_top);
            rl_sex = (RelativeLayout) owner.findViewById(R.id.rl_sex);
            sicv_avatar = (SmartImageCircleView) owner.findViewById(R.id.sicv_avatar);
            iv_flag = (ImageView) owner.findViewById(R.id.iv_flag);
            iv_pk = (ImageView) owner.findViewById(R.id.iv_pk);
            int widhtPix = (ScreenUtils.widthPixels(this.context) - HardWare
                    .dip2px(this.context, 36)) / 2;
            // LinearLayout params, MATCH_PARENT wide and 116dp high after dip2px converts it to
            // pixels, replace the header's layout size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, HardWare.dip2px(this.context,116));

            rl_top.setLayoutParams(params);
        }
    }

    @Override
    public void setInfo(ImageAble imageAble, int position, Handler hander,
                        ImagesNotifyer imagesNotifyer, boolean isStratBowing) {
        // The base class receives every argument first, before this item's own fields are read.
        super.setInfo(imageAble, position,hander, imagesNotifyer, isStratBowing);
        try {
            ChallenInfo challenInfo = (ChallenInfo) imageAble;
            // A null item returns before any view is changed.
            if (challenInfo == null) {
                return;
            }
            tv_message.setText(challenInfo.getChallengerInfo().getChallengecontent() + "");
            if (Validator.isEffective(challenInfo.getChallengerInfo().getPattern())) {
                // The pattern is trimmed before parsing. A value of 1 shows the flag icon with
                // 承诺完成, 2 shows the pk icon with the participant count, and any other number
                // changes nothing here.
                int pattern = Integer.parseInt((challenInfo.getChallengerInfo().getPattern().trim()));
                if (pattern == 1) {
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_pk.setVisibility(View.GONE);
                    tv_pattern.setText("承诺完成");
                } else if (pattern == 2) {
                    iv_flag.setVisibility(View.GONE);
                    iv_pk.setVisibility(View.VISIBLE);
                    // With zero challengers tv_pattern is cleared.
                    if (challenInfo.getChallengerInfo().getChallengers() != 0)
                        tv_pattern.setText("共" + challenInfo.getChallengerInfo().getChallengers() + "人参与");
                    else
                        tv_pattern.setText("");
                }
            }

            // Nickname, state tips and process tips are written only when effective; otherwise
            // each view keeps its previous text.
            if (Validator.isEffective(challenInfo.getUserinfo().getNickname())) {
                tv_nickname.setText(challenInfo.getUserinfo().getNickname());
            }
            if (Validator.isEffective(challenInfo.getChallengerInfo().getStatetips())) {
                tv_state.setText(challenInfo.getChallengerInfo().getStatetips());
            }

            if (Validator.isEffective(challenInfo.getChallengerInfo().getState())) {
                // The state is parsed without trimming, so a value with spaces throws, and the
                // catch ends the bind before the avatar and sex ring are set.
                int state = Integer.parseInt((challenInfo.getChallengerInfo().getState()));
                // Mapping: 1 gives c33, 2 gives c36, 6 gives c57, and 5 or any other number gives
                // c44; e.g. state "2" gives shape_r5_c36_top.
                if (state == 5) {
                    rl_top.setBackgroundResource(R.drawable.shape_r5_c44_top);
                } else if (state == 1) {
                    rl_top.setBackgroundResource(R.drawable.shape_r5_c33_top);
                } else if (state == 2) {
                    rl_top.setBackgroundResource(R.drawable.shape_r5_c36_top);
                } else if (state == 6) {
                    rl_top.setBackgroundResource(R.drawable.shape_r5_c57_top);
                } else {
                    rl_top.setBackgroundResource(R.drawable.shape_r5_c44_top);
                }
            }
            if (Validator.isEffective(challenInfo.getChallengerInfo().getProcesstips())) {
                tv_user_state.setText(challenInfo.getChallengerInfo().getProcesstips());
            }
            // The avatar load goes through the ImagesNotifyer and handler passed in, with
            // icon_touxiang as the drawable argument.
            imagesNotifyer.loadShowImage(hander, challenInfo.getUserinfo().getAvatar(), sicv_avatar, R.drawable.icon_touxiang);
            if (Validator.isEffective(challenInfo.getUserinfo().getSex())) {
                // A sex of "1" selects the c23 ring; any other number selects c21, and a missing
                // value leaves the background unchanged.
                if (Integer.parseInt(challenInfo.getUserinfo().getSex()) == 1) {
                    rl_sex.setBackgroundResource(R.drawable.shape_ov_c23);
                } else {
                    rl_sex.setBackgroundResource(R.drawable.shape_ov_c21);
                }
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown, so the list keeps running with a partly
            // filled card.
            e.printStackTrace();

        }
    }
}
