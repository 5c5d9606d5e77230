/*
 * Search entry screen that only collects a keyword in the title bar and hands it to
 * ActivitySearchResultActivity under the extra "searchstr". It shows no results itself, so its
 * list and dialog hooks return empty values or do nothing. Typing switches the title bar between
 * showing the left operation and showing a search label on the right.
 */
package com.cyraren.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.component.SmartSearchActivity;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;
import com.cyraren.R;

public class ActivitySearchActivity extends SmartSearchActivity {

    @Override
    protected String getHint() {
        return getString(R.string.please_input_activity_name);
    }

    @Override
    protected void onSearchTextChange(View view, CharSequence s) {

        // Effective text hides the left operation and labels the right operation as search.
        // Clearing the text brings the left operation back and blanks the right label.
        if (Validator.isEffective("" + s)){
            tb_titlebar.setLeftOperationVisible(View.GONE);
            tb_titlebar.setRightOperation(getString(R.string.search));// 搜索
        }else{
            tb_titlebar.setLeftOperationVisible(View.VISIBLE);
            tb_titlebar.setRightOperation("");
        }
    }

    /**
     * Searching is started by the right operation's listener set in init, not from this hook.
     */
    @Override
    protected void onSearchStart(View view, String searchStr) {

    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object obj) {
    }

    @Override
    public View inflateTopView(LayoutInflater layoutInflater) {
        return null;
    }

    @Override
    public View inflateBottomView(LayoutInflater layoutInflater, View view) {
        return null;
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    /**
     * Paging, refresh and top-view scrolling are all switched off because no list content is
     * produced on this screen.
     */
    @Override
    public boolean canGetMore() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public int getEachPageSize() {
        // A page size of 0 matches getList doing nothing, since no page is ever requested here.
        return 0;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {

    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        return false;
    }

    @Override
    public int getHolderType() {
        return 0;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public void onListItemOperate(int operation, int position, Object data) {

    }

    @Override
    public void getList(String page) {

    }

    @Override
    public void showBeyondListContent(ListPageAble<?> listPageAble) {

    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void init() {
        // The superclass init runs first. The right label then starts empty and only gains text
        // through onSearchTextChange.
        super.init();
        tb_titlebar.setRightOperation("");
        // The click starts the result screen instead of searching in place, so this screen stays
        // underneath it.
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivitySearchActivity.this,ActivitySearchResultActivity.class);
                // The edit text is passed exactly as typed, with no trimming or emptiness check at
                // this point.
                intent.putExtra("searchstr",tb_titlebar.getEditTextView().getText().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onListOtherCallback(int callback, int what, int position, Object obj) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        // Returning false from both dialog hooks differs from the result screen, which returns
        // true.
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parent) {
        return null;
    }
}
