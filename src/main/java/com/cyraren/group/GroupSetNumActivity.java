/*
 * Lets the user give each member of group mGnum a number and saves all numbers at once. init
 * requests the member list as request 1148, and onSearchFinised loads it from DataProvider, sorts
 * it with rankList and builds the adapter once. Tapping a row opens a numeric edit dialog whose
 * value is padded, made unique through replaceNum, stored on the member and followed by a re-sort
 * and refresh, all on the shared list. The save button serialises list with getListStr and sends
 * request 1320, whose "200" reply returns RESULT_OK and closes the screen.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartEditDialog;
import com.library.component.SmartFragmentActivity;
import com.library.datacenter.DataProvider;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupSetNumActivity extends SmartFragmentActivity {
    private String         mGnum;
    private SmartListView  slv_user;
    /**
     * Members in displayed order; rankList reorders it in place, so click positions index this
     * list directly.
     */
    private List<UserInfo> list;
    private LibListAdapter mAdapter;

    @Override
    protected boolean closeDialog(Message message) {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.group_setnum_activity;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2,
            Object data) {

    }

    @Override
    protected boolean showDialog(Message message) {
        return true;
    }

    @Override
    protected View findViews() {
        slv_user = (SmartListView) findViewById(R.id.slv_user);
        return null;
    }

    @Override
    protected void setListener() {
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends every member's current number, not only the edited ones.
                rungroupMemberEditNum(mGnum, getListStr());
            }
        });

        slv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // A new dialog per tap; position is captured so the edit applies to the row
                // tapped.
                SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
                builder.setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);
                final SmartEditDialog smartEditDialog = new SmartEditDialog(mContext, builder);
                smartEditDialog.setOnEditCallback(new SmartEditDialog.OnEditCallback() {

                    @Override
                    public void onEditFinished(String editText) {
                        try {
                            // Non-numeric text throws NumberFormatException and lands in the catch
                            // below, showing the same message as an out-of-range value.
                            int num = Integer.parseInt(editText);
                            if (num < 10000) {
                                String tempStr = editText;
                                // Single digits get a leading zero, e.g. "7" or "007" both become
                                // "07"; values of 10 or more keep the typed text as it is.
                                if (num < 10) {
                                    tempStr = "0" + num;
                                }
                                // Runs before the member's own number is set, so any member
                                // already holding this exact string, the tapped one included,
                                // drops to "00" and the new number stays unique.
                                replaceNum(tempStr, position);
                                list.get(position).setNum(tempStr);
                                // Re-sorted before reaching the adapter so positions of later taps
                                // match what is shown.
                                rankList();
                                mAdapter.setData(list);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "编号只能为四位以内的整数",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "编号只能为四位以内的整数",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                smartEditDialog.setShowNum();
                smartEditDialog.show();
                smartEditDialog.setHint(getString(R.string.setnum));
            }
        });
    }

    // sorts members by number ascending, members numbered "00" go last
    private void rankList() {
        List<UserInfo> listUserInfoTemp = new ArrayList<UserInfo>();
        // k counts members numbered "00"; the loop below stops once only they remain in list.
        int k = 0;
        for (int i = 0; i < list.size(); i++) {
            UserInfo u = list.get(i);
            if (u.getNum().equals("00")) {
                k++;
            }
        }
        int t = 0;
        while (list.size() != k) {
            // Numbers are compared as ints, so "00" never beats max; among equal numbers the
            // earliest index wins because the test is strictly greater.
            int max = 0;
            for (int i = 0; i < list.size(); i++) {
                UserInfo u = list.get(i);
                if (Integer.parseInt(u.getNum()) > max) {
                    max = Integer.parseInt(u.getNum());
                    t = i;
                }
            }
            // Each pass removes the current largest and prepends it, so listUserInfoTemp grows in
            // ascending order.
            listUserInfoTemp.add(0, list.get(t));
            list.remove(t);
        }
        // list now holds only the "00" members and the sorted ones are appended after them.
        // Example: 05, 00, 12, 03 gives k = 1, passes pick 12, 05, 03, and the result is 00, 03,
        // 05, 12.
        list.addAll(listUserInfoTemp);
    }

    /**
     * Builds a JSON array of {memberid, number} objects in list order; the string becomes the
     * "list" value of request 1320.
     */
    private String getListStr() {
        JSONArray jsonArray = new JSONArray();

        for (UserInfo u : list) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memberid", u.getId());
            jsonObject.put("number", u.getNum());
            jsonArray.add(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * Resets to "00" every member whose number string equals num; the comparison is textual, so
     * "07" and "7" do not match.
     */
    private void replaceNum(String num, int position) {
        for (int i = 0; i < list.size(); i++) {
            UserInfo u = list.get(i);
            if (u.getNum().equals(num)) {
                u.setNum("00");
            }
        }
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.setnum));
        tb_titlebar.setRightOperation(getString(R.string.save));
        list = new ArrayList<UserInfo>();
        // Asks for type 1 with an empty name, which is sent under the "page" key.
        rungroupMemberList(mGnum, 1, "");
    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object data) {
        if (1148 == what) {
            // The reply data is a key string; the member sheet itself is read from DataProvider's
            // user sheet agent.
            UserSheetInfo info = (UserSheetInfo) DataProvider.getInstance(mContext)
                    .getUserSheetAgent((String) data).getCurData();
            list = info.getDatas();
            if (mAdapter == null) {
                mAdapter = new LibListAdapter(LayoutInflater.from(mContext),
                        mHandler, mImagesNotifyer,
                        ViewHolderFactory.HolderType.GroupSetNumItem, true, mContext);
                slv_user.setAdapter(mAdapter);
            }
            // Sorted before the first display so the list already appears in number order.
            rankList();
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        } else if (1320 == what) {
            BaseInfo base = (BaseInfo) data;
            // On "200" the caller gets RESULT_OK and this screen closes; the toast from base is
            // shown in either case.
            if (base.getErrCode().equals("200")) {
                setResult(RESULT_OK);
                finish();
            }
            HardWare.ToastShort(mContext, base);
        }
    }

    /**
     * Requests the members of gnum as request 1148, with name placed under "page"; onSearchFinised
     * handles the matching what.
     */
    protected void rungroupMemberList(String gnum, int type, String name) {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1148");
        map.put("Callback", mHandler);
        map.put("DataType", 1148);
        map.put("gnum", gnum);
        map.put("type", type);
        map.put("page", name);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, map);
    }

    /**
     * Sends the JSON from getListStr under "list" as request 1320.
     */
    protected void rungroupMemberEditNum(String gnum, String list) {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1320");
        map.put("Callback", mHandler);
        map.put("DataType", 1320);
        map.put("gnum", gnum);
        map.put("list", list);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, map);
    }
}
