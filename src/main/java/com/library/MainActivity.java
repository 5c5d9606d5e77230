/*
 * Home screen built on the SmartFragmentActivity template of layout id, findViews, setListener and
 * init. findViews restores the drawer fragment and any tab fragments the FragmentManager kept
 * under their tags. The radio group's listener maps each button to a tab index. selectTab creates
 * a tab on first use, shows it, hides the others and tells the old and new tab that the selection
 * changed. Data for the drawer arrives through onTrainingMain.
 */
package com.library;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.library.component.SmartFragmentActivity;
import com.library.listener.OnFragmentTagChangeListiener;
import com.cyraren.LysMapFragment;
import com.cyraren.R;
import com.cyraren.training.TrainingDefaultFragment;
import com.cyraren.training.TrainingMainFragment;
import com.cyraren.training.info.TrainingMainInfo;
import com.cyraren.user.UserCenterFragment;

/**
 * 首页：底部三个标签切换跑步数据(TrainingDefaultFragment)、地图(LysMapFragment)和课程(TrainingMainFragment)，
 * 左侧抽屉为个人中心(UserCenterFragment)。
 */
public class MainActivity extends SmartFragmentActivity {

    private DrawerLayout dl_main;
    private FrameLayout fl_main_left;
    private RadioGroup rg_main_tabs;

    private UserCenterFragment mUserCenterFragment;
    // 标签页按首次选中时创建，地图页在选中前不建地图、不定位
    private Fragment[] mTabFragments = new Fragment[3];
    /**
     * -1 means no tab has been shown yet, so the first selectTab call always goes ahead and has no
     * old fragment to notify.
     */
    private int mCurTab = -1;

    @Override
    protected int getLayoutResID() {
        return R.layout.app_screens_main;
    }

    @Override
    protected View findViews() {
        dl_main = (DrawerLayout) findViewById(R.id.dl_main);
        fl_main_left = (FrameLayout) findViewById(R.id.fl_main_left);
        rg_main_tabs = (RadioGroup) findViewById(R.id.rg_main_tabs);

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the FragmentManager already holds the drawer fragment under this tag;
        // adding a new one as well would stack a second copy.
        mUserCenterFragment = (UserCenterFragment) fm.findFragmentByTag("main_left");
        if (mUserCenterFragment == null) {
            mUserCenterFragment = new UserCenterFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fl_main_left, mUserCenterFragment, "main_left");
            ft.commit();
        }
        // Recovers tabs created before a recreation, using the tag that selectTab gives them;
        // slots that stay null are built when they are first selected.
        for (int i = 0; i < mTabFragments.length; i++) {
            mTabFragments[i] = fm.findFragmentByTag("main_tab" + i);
        }
        return null;
    }

    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void setListener() {
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeftLayout();
            }
        });
        rg_main_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the map or training button, the home button included, falls
                // back to tab 0.
                if (checkedId == R.id.rb_main_map) {
                    selectTab(1);
                } else if (checkedId == R.id.rb_main_training) {
                    selectTab(2);
                } else {
                    selectTab(0);
                }
            }
        });
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.app_name));
        tb_titlebar.setLeftOperationImageResource(R.drawable.icon_touxiang);
        // When the button was not already checked, this fires the check listener, so tab 0 is
        // created and shown through selectTab.
        rg_main_tabs.check(R.id.rb_main_home);
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
        case 1:
            return new LysMapFragment();
        case 2:
            return new TrainingMainFragment();
        default:
            return new TrainingDefaultFragment();
        }
    }

    /**
     * 显示第index个标签页，隐藏其他页，并通知离开和选中的页
     */
    private void selectTab(int index) {
        // Reselecting the current tab returns early, so the listeners are never told twice about
        // the same tab.
        if (index == mCurTab) {
            return;
        }
        int oldTab = mCurTab;
        Fragment oldFragment = oldTab >= 0 ? mTabFragments[oldTab] : null;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Creating and adding the tab happen in the same transaction as the show and hide calls,
        // so the new tab is never shown next to the old one.
        if (mTabFragments[index] == null) {
            mTabFragments[index] = createTabFragment(index);
            ft.add(R.id.fl_main_content, mTabFragments[index], "main_tab" + index);
        }
        // Every existing tab except index is hidden rather than removed, so each one keeps its
        // views and state across switches.
        for (int i = 0; i < mTabFragments.length; i++) {
            if (mTabFragments[i] != null) {
                if (i == index) {
                    ft.show(mTabFragments[i]);
                } else {
                    ft.hide(mTabFragments[i]);
                }
            }
        }
        ft.commit();
        mCurTab = index;

        // The listeners run after commit, which is asynchronous, so the show and hide may not be
        // applied yet when they run. Switching from tab 0 to 1 calls onUnSelected(0, old, 1, map)
        // and then onSelected(1, map, 0, old).
        Fragment curFragment = mTabFragments[index];
        if (oldFragment instanceof OnFragmentTagChangeListiener) {
            ((OnFragmentTagChangeListiener) oldFragment).onUnSelected(oldTab, oldFragment, index, curFragment);
        }
        if (curFragment instanceof OnFragmentTagChangeListiener) {
            ((OnFragmentTagChangeListiener) curFragment).onSelected(index, curFragment, oldTab, oldFragment);
        }
    }

    /**
     * 打开左侧个人中心
     */
    public void openLeftLayout() {
        dl_main.openDrawer(fl_main_left);
    }

    /**
     * 各标签页取到首页数据(1115)后调用，交给个人中心显示天气、头像并保存商城地址
     */
    public void onTrainingMain(TrainingMainInfo info) {
        // Null only before findViews has run.
        if (mUserCenterFragment != null) {
            mUserCenterFragment.onTrainingMain(info);
        }
    }

    @Override
    protected void onSearchFinised(int what, int arg, Object result) {
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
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
