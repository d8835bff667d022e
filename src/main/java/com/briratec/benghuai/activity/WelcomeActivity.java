/*
 * Shows the splash screen, then moves to HomeActivity. At start it requests launch info, and three
 * seconds later it reads whatever launch info is cached. If cached info exists, its image is shown
 * for two more seconds with a skip button and a tappable link; if not, the default image is set
 * and the home screen opens at once. The Timer, the handler and the cached object tie these steps
 * together.
 */
package com.briratec.benghuai.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.briratec.benghuai.R;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.LaunchInfo;
import com.briratec.benghuai.utils.CommandHelper;
import com.briratec.benghuai.utils.PhotoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述:欢迎页
 */

public class WelcomeActivity extends Activity implements XUtilsInterface {
    private ImageView mBackgroundImage;
    private static final String IDEN = "launchInfo";
    private TextView mTextFinish;

    private Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts message 1 and leaves the screen change to
     * the handler on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                timer.cancel();
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                finish();
            } else if (msg.what == 2) {
                initData();
            } else if (msg.what == 3) {
                GetData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_layout);
        PushAgent.getInstance(this).onAppStart();
        mBackgroundImage = (ImageView) findViewById(R.id.iv_background);
        mTextFinish = (TextView) findViewById(R.id.tv_finish);
        // The three-second delay gives GetData time to refresh the cache before initData reads it.
        // If the reply is slower, the info cached by an earlier launch is used.
        handler.sendEmptyMessageDelayed(2, 3000);
        GetData();
    }

    public void init() {
        timer.schedule(task, 2000);
    }

    /**
     * With cached info the splash lasts about five seconds in all (three before this runs, then
     * two on the timer); without it the screen leaves at once.
     */
    private void initData() {
        final LaunchInfo info = (LaunchInfo) CommandHelper.readObject(IDEN);
        if (info != null) {
            PhotoUtil.displayImage(info.getData().getImg(), mBackgroundImage);
            mTextFinish.setVisibility(View.VISIBLE);
            mTextFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                    finish();
                }
            });
            mBackgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the timer keeps message 1 from opening the home screen a second
                    // time. Both the home screen and the promotion's link are started, the link
                    // last, and the event records the promotion's id.
                    timer.cancel();
                    startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                    finish();
                    Uri uri = Uri.parse(info.getData().getUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    StatService.onEvent(WelcomeActivity.this, "strategy_id", info.getData().getId(), 1);
                }
            });
            init();
        } else {
            mBackgroundImage.setBackgroundResource(R.drawable.bh3_welcome);
            handler.sendEmptyMessage(1);
        }
    }

    public void GetData() {
        String url = "http://mobile.app.example/strategy/ad?type=bh3_itmo&system=0";
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, IDEN);
    }

    @Override
    public void Succeed(String result, String iden) {
        int rtn = -1;
        try {
            rtn = JSONObject.parseObject(result).getIntValue("rtn");
        } catch (Exception e) {
        }
        if (rtn == 0) {
            Gson gson = new Gson();
            LaunchInfo info = gson.fromJson(result, LaunchInfo.class);
            if (info != null) {
                CommandHelper.saveObject(info, IDEN);
            }
        } else {
            CommandHelper.saveObject(null, IDEN);
        }
    }

    @Override
    public void Failure(HttpException exc) {
        // Tries again a second later, and only while the splash is still up.
        if (!isFinishing()) {
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
