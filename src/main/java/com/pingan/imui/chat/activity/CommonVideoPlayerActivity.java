/*
 * Plays one video in a fragment while keeping the device awake. The static starters pack the path,
 * a load flag, user name and message id into the intent; onCreate unpacks them into
 * CommonVideoPlayerFragment and creates a wake lock that onResume acquires and onPause releases.
 */
package com.pingan.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.CommonVideoPlayerFragment;
import com.pingan.imui.commonbase.BaseActivity;

public class CommonVideoPlayerActivity extends BaseActivity {
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    
    /**
     * Starts the player with the load flag false; the four-argument actionLoadStart overload sends
     * true instead.
     */
    public static void actionStart(Context context, String videoPath, String userName, String videoId) {
        actionLoadStart(context, videoPath, userName, videoId, false);
    }
    
    public static void actionLoadStart(Context context, String videoPath, String userName, String videoId, boolean more) {
        Intent intent = new Intent(context, CommonVideoPlayerActivity.class);
        intent.putExtra("arg_video_path", videoPath);
        intent.putExtra("arg_video_load", more);
        intent.putExtra("arg_video_username", userName);
        intent.putExtra("arg_video_msg_id", videoId);
        context.startActivity(intent);
    }
    
    public static void actionLoadStart(Context context, String videoPath, String userName, String videoId) {
        actionLoadStart(context, videoPath, userName, videoId, true);
    }
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        String videoPath = getIntent().getStringExtra("arg_video_path");
        boolean more = getIntent().getBooleanExtra("arg_video_load", false);
        final String videoUserName = getIntent().getStringExtra("arg_video_username");
        final String videoId = getIntent().getStringExtra("arg_video_msg_id");

        setTitle(R.string.video_play_title);
        
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the restored fragment instead of stacking a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContendId());
        if (fragment == null) {
            showFragment(getContendId(), CommonVideoPlayerFragment.newInstance(videoPath, more,videoUserName,videoId));
        }

        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);  
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held; the lock is only
        // created here, not yet held.
        wakeLock= this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TXT video Lock");  
        
    }

    @Override
    public void handleMessage(Message msg) {
        
    }
    
    protected void onResume() {
        super.onResume();
        // Wake locks count acquires by default, so this acquire must be balanced by the release in
        // onPause for the lock to be freed.
        wakeLock.acquire();
    }
    
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

}
