/*
 * Hosts NewsMainFragment in the general_main container of library_layout and hides the activity's
 * own title bar. findViews reuses a NewsMainFragment already in the container and otherwise adds a
 * new one. The remaining callbacks do nothing, because the list, its requests and its replies all
 * live in the fragment.
 */
package com.cyraren.news;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.library.component.SmartFragmentActivity;
import com.cyraren.R;

public class NewsMainFragmentActivity extends SmartFragmentActivity {
	 NewsMainFragment mFragment;

	 @Override
	protected View findViews() {
		 
		// A run of findViews adds a new NewsMainFragment into general_main unless one was restored.
		if (getSupportFragmentManager().findFragmentById(R.id.general_main) instanceof NewsMainFragment) {
			mFragment = (NewsMainFragment) getSupportFragmentManager().findFragmentById(R.id.general_main);
			return null;
		}
		FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
		 mFragment = new NewsMainFragment();
		fmt.add(R.id.general_main, mFragment);
		try{
			// A commit that throws, as FragmentTransaction does after state is saved, is printed
			// instead of crashing; mFragment is still set even though it may not be attached.
			fmt.commit();
	        } catch (Exception e){
	        	e.printStackTrace();
	        } 
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.library_layout;
	}

	@Override
	protected void getIntentData(Intent intent) {
		
		
	}

	@Override
	protected void setListener() {
		
		
	}

	@Override
    protected void init() {
        // The activity's bar is hidden, and the fragment's init sets the news title on its own
        // tb_titlebar.
        tb_titlebar.setVisibility(View.GONE);
    }
	
	@Override
	protected void onSearchFinised(int dataType, int arg1, Object data) {
		
		
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object data) {
		
		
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
