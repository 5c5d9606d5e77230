/*
 * Shows a rule text passed in by the caller and lets the user go on to
 * GroupActivityPublishActivity, passing along the group fields it was given. Both the title bar's
 * right action and the ll_add row start that screen for result with request code 0x901. When it
 * comes back with RESULT_OK, this screen also reports RESULT_OK and closes, so the success reaches
 * whoever opened it.
 */
package com.cyraren.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.component.SmartFragmentActivity;
import com.cyraren.R;
import com.cyraren.group.GroupActivityPublishActivity;

public class ActivityAddActivity extends SmartFragmentActivity {
    LinearLayout ll_add;
    TextView tv_content;
    String mActivityrule;
    String mGnum;
    String mName = "";
    int mType = 1;
    boolean mHasTop;
    String content;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mActivityrule = intent.getStringExtra("activityrule");
        content = intent.getStringExtra("text");
        // Group fields are read only when a non-empty name is passed; otherwise mName stays "",
        // mType stays 1, mGnum stays null and mHasTop stays false.
        if (!(intent.getStringExtra("name").equals(""))) {
            mGnum = intent.getStringExtra("gnum");
            mName = intent.getStringExtra("name");
            mType = intent.getIntExtra("type", 1);
            mHasTop = intent.getBooleanExtra("hasTop", false);
        }
    }

    @Override
    protected View findViews() {
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        tv_content = (TextView) findViewById(R.id.tv_content);
        return null;
    }

    @Override
    protected void setListener() {
        // The title action and the row each get their own listener instance, but both open the
        // same publish screen with the same extras.
        tb_titlebar.setRightOperationClickListener(new AddClickListener());

        ll_add.setOnClickListener(new AddClickListener());
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.manage_activity));

        tv_content.setText(content);
    }

    @Override
    protected void onSearchFinised(int dataType, int arg, Object obj) {

    }

    class AddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, GroupActivityPublishActivity.class);
            intent.putExtra("gnum", mGnum);
            intent.putExtra("name", mName);
            intent.putExtra("type", mType);
            intent.putExtra("activityrule", mActivityrule);
            intent.putExtra("hasTop", mHasTop);
            // 0x901 is the request code that onActivityResult checks for below.
            startActivityForResult(intent, 0x901);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other request code leaves this screen open and its result unset.
        if (requestCode == 0x901 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onOtherCallback(int delayTime, int communicateSN, int recallId, Object obj) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }
}
