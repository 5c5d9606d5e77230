// Stand-in for the Easemob demo's ChatActivity: no chat UI here; a plain screen, built in code, that shows who the chat is with (the "title" extra, else "userId" or "groupId").
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {

	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String name = intent.getStringExtra("title");
		if (name == null) {
			name = intent.getStringExtra("userId");
		}
		if (name == null) {
			name = intent.getStringExtra("groupId");
		}
		tv_name = new TextView(this);
		tv_name.setGravity(Gravity.CENTER);
		tv_name.setText(name);
		setContentView(tv_name);
		setTitle(name);
	}
}
