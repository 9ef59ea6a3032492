/*
 * Wraps the views of the voice-recording overlay, all looked up once inside the container passed
 * in. Each method puts the overlay into one recording state: started, dragged out to cancel, back
 * to recording, too short, countdown shown or hidden, amplitude level, or hidden. Visibility
 * changes go through UiUtilities.setVisibilitySafe, while text and image updates call the views
 * directly.
 */
package com.pingan.imui.chat.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.utils.UiUtilities;

public class RecVoiceContainer {
    protected View recVoiceContainer;
    protected View recVoiceHintContainer;
    protected ViewGroup recVoiceHintTooshort;
    protected TextView recVoiceTipView;	
    private TextView recRestTimeTipView;
    private LinearLayout view_record;
	private LinearLayout view_dustbin;
	private ImageView recVoiceMidAmpView;
	
	private static final int MAX_REC_TIME = 60 * 1000; // 最长录音时间
	
    public RecVoiceContainer(View container) {
    	// Every id is looked up in the given container. The tip, countdown and amplitude views get
    	// setText or setImageResource directly, so they must exist there and match the cast types.
    	this.recVoiceContainer =  container.findViewById(R.id.chat_rec_voice_container);
        this.recVoiceHintContainer = (ViewGroup) container.findViewById(R.id.rec_voice_hint_rcding);
        this.recVoiceHintTooshort = (ViewGroup) container.findViewById(R.id.rec_voice_hint_tooshort);
        this.recVoiceTipView = (TextView) container.findViewById(R.id.rec_voice_tip);
        this.recRestTimeTipView = (TextView) container.findViewById(R.id.rec_rest_time_tip);
        this.recVoiceMidAmpView = (ImageView) container.findViewById(R.id.rec_voice_mid_amp);
        view_record = (LinearLayout) container.findViewById(R.id.view_record);
        view_dustbin  = (LinearLayout) container.findViewById(R.id.view_dustbin);
        
    }
 
    /**
     * 语音按钮,按下开始
     */
    public void changeViewStatus2Start() {
    	 // Shows the outer container and the recording hint, hides the too-short hint and resets
    	 // the tip text. The record and dustbin groups are left as they were.
    	 UiUtilities.setVisibilitySafe(recVoiceContainer, View.VISIBLE);
    	 UiUtilities.setVisibilitySafe(recVoiceHintContainer, View.VISIBLE);
    	 UiUtilities.setVisibilitySafe(recVoiceHintTooshort, View.GONE);
    	 recVoiceTipView.setText(R.string.rec_fling_up_cancel_send);
    }
    
   
    /**
     * 语音界面隐藏提示
     */
    public void onVoiceHideHint(){
    	UiUtilities.setVisibilitySafe(recVoiceHintContainer, View.GONE);
    	UiUtilities.setVisibilitySafe(recVoiceHintTooshort, View.GONE);
    }

    /**
     * 语音界面显示太短了
     */
    public void onVoiceHintTooshort(){
    	UiUtilities.setVisibilitySafe(recVoiceHintContainer, View.GONE);
    	UiUtilities.setVisibilitySafe(recVoiceHintTooshort, View.VISIBLE);
    }
    
    
    /**
     * 显示松开取消发送的状态
     */
    public void onRecordingOutStatus(){
    	// Swaps the record group for the dustbin group; onRecordingStatus reverses this swap.
    	UiUtilities.setVisibilitySafe(view_record, View.GONE);
    	UiUtilities.setVisibilitySafe(view_dustbin, View.VISIBLE);
        recVoiceTipView.setText(R.string.rec_fling_loosen_cancel_send);
    }
    
    /**
     * 语音在原始状态
     */
    public void onRecordingStatus(){
    	UiUtilities.setVisibilitySafe(view_record, View.VISIBLE);
    	UiUtilities.setVisibilitySafe(view_dustbin, View.GONE);
        recVoiceTipView.setText(R.string.rec_fling_up_cancel_send);   	
    }
    
    /**
     * 显示录音倒计时提示
     */
    public void onShowTimeTip(long timeInterval){
    	UiUtilities.setVisibilitySafe(recRestTimeTipView, View.VISIBLE);
        // timeInterval is formatted into audio_count_down as a Long, as passed, with no unit
        // conversion here.
        String tip = recRestTimeTipView.getResources().getString(R.string.audio_count_down, Long.valueOf(timeInterval));
        recRestTimeTipView.setText(tip);
    }
    
    /**
     * 隐藏录音倒计时提示
     */
    public void onHideTimeTip(){
    	UiUtilities.setVisibilitySafe(recRestTimeTipView, View.GONE);
    }
        
    public void updateMidDisplay(double signalEMA) {
    	int resID;
    	// The cast truncates toward zero, and each pair of integer levels maps to one of seven
    	// images. For example, 4.7 becomes 4 and selects amp3, -9.2 becomes 9 and selects amp5,
    	// and any value of 12 or above selects amp7.
    	switch (Math.abs((int) signalEMA)) {
		case 0:
		case 1:
			resID = R.drawable.chat_content_mid_amp1;
			break;
		case 2:
		case 3:
			resID = R.drawable.chat_content_mid_amp2;
			break;
		case 4:
		case 5:
			resID = R.drawable.chat_content_mid_amp3;
			break;
		case 6:
		case 7:
			resID = R.drawable.chat_content_mid_amp4;
			break;
		case 8:
		case 9:
			resID = R.drawable.chat_content_mid_amp5;
			break;
		case 10:
		case 11:
			resID = R.drawable.chat_content_mid_amp6;
			break;
		default:
			resID = R.drawable.chat_content_mid_amp7;
			break;
		}
    	
    	recVoiceMidAmpView.setImageResource(resID);
    }
    
    /**
     * 隐藏录音提示容器
     */
    public void hide(){
    	// Only the outer container is hidden; the inner hint visibility is kept until
    	// changeViewStatus2Start resets it.
    	UiUtilities.setVisibilitySafe(recVoiceContainer, View.GONE);
    }    
}
