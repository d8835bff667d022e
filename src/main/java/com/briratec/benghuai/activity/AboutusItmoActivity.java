/*
 * Shows a static about screen: onCreate sets the layout, reports the app start through PushAgent,
 * then init looks up the header views, sets the title text and registers the back image. Any click
 * delivered to onClick closes the screen, and the back image is the only view registered for it.
 */
package com.briratec.benghuai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.benghuai.R;
import com.umeng.message.PushAgent;

public class AboutusItmoActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);
		PushAgent.getInstance(this).onAppStart();
		init();
	}

	/**
	 * 初始化函数
	 */
	public void init() {
		back = (ImageView) findViewById(R.id.activity_head_back);
		title = (TextView) findViewById(R.id.activity_head_title);
		back.setOnClickListener(this);
		title.setText("关于Sampleworks");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
