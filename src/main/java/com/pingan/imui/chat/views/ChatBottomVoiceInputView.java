/*
 * Builds the voice row of the chat bottom bar: it inflates its layout, sets margins on two buttons
 * and forwards clicks on the expression, text-mode and more buttons to a Callback. The talk view
 * takes its touch listener from that callback and switches between pressed and released looks on
 * request. It also answers hit tests against its window position, which is kept in a shared array.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.utils.Utils;

public class ChatBottomVoiceInputView extends LinearLayout implements View.OnClickListener {
    public static interface Callback {
        void onChange2TextMode();

        void onVoiceMoreClick();

        OnTouchListener getTalkTouchListener();

        void onExpressionBtnClick();
    }

    private Callback callback;
    protected TextView voiceTalkView;
    private ImageButton characterModeButton;
    private TextView talkButton;
    private ImageButton moreButton;
    private ImageButton expressionBtn;
    private int[] location = new int[2];

    public ChatBottomVoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.chat_content_bottom_voice_input, this);
        characterModeButton = (ImageButton) findViewById(R.id.chat_character_mode_btn);
        characterModeButton.setOnClickListener(this);
        LinearLayout.LayoutParams ll = (LayoutParams) characterModeButton.getLayoutParams();
        // The value for 28 goes on both sides of the text-mode button; the value for 20 goes on
        // both sides of the expression button.
        int marginps = Utils.calcOfProportionWidth(getContext(), 1080, 28);
        ll.setMargins(marginps, 0, marginps, 0);

        marginps = Utils.calcOfProportionWidth(getContext(), 1080, 20);

        moreButton = (ImageButton) findViewById(R.id.chat_voice_more_btn);
        moreButton.setOnClickListener(this);

        // voiceTalkView and talkButton are found by the same id, so the touch listener and the
        // pressed look act on one view.
        voiceTalkView = (TextView) findViewById(R.id.chat_voice_talk_btn);

        talkButton = (TextView) findViewById(R.id.chat_voice_talk_btn);
        

        expressionBtn = (ImageButton) findViewById(R.id.chat_text_expression_btn);
        expressionBtn.setOnClickListener(this);
        LinearLayout.LayoutParams ll1 = (LayoutParams) expressionBtn.getLayoutParams();
        ll1.setMargins(marginps, 0, marginps, 0);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // The listener is fetched only here, so a host that changes its talk listener must call
        // setCallback again; a null callback removes the listener.
        talkButton.setOnTouchListener(callback != null ? callback.getTalkTouchListener() : null);
    }

    public void onClick(View v) {
        // Each case forwards only when a callback is set; other ids are ignored.
        switch (v.getId()) {
            case R.id.chat_text_expression_btn:
                if (callback != null)
                    callback.onExpressionBtnClick();
                break;
            case R.id.chat_character_mode_btn:
                if (callback != null)
                    callback.onChange2TextMode();
                break;
            case R.id.chat_voice_more_btn:
                if (callback != null)
                    callback.onVoiceMoreClick();
                break;
        }
    }

    public void onUpVoiceTalkButton() {
        voiceTalkView.setBackgroundResource(R.drawable.chat_bottom_mid_voice_btn_bg_off);
        voiceTalkView.setText(R.string.text_bottom_hold_to_talk);
    }

    public void onDownVoiceTalkButton() {
        voiceTalkView.setBackgroundResource(R.drawable.chat_bottom_mid_voice_btn_bg_on);
        voiceTalkView.setText(R.string.text_bottom_release_to_finish);
    }

    public void setVoiceTalkViewBackground(int resID) {
        voiceTalkView.setBackgroundResource(resID);
    }

    /**
     * Bounds are inclusive, and offsety moves the vertical range up. For example, location {100,
     * 1500}, width 300, height 120 and offsety 1400 accept x from 100 to 400 and y from 100 to
     * 220.
     */
    private boolean isTouchInView(View v, int translationX, int translationY, int[] location,
            int offsety) {
        return (translationX >= location[0]
                && translationX <= (location[0] + v.getWidth())
                && translationY >= location[1] - offsety && translationY <= (location[1]
                + v.getHeight() - offsety));
    }

    public boolean isTouchInView(int translationX, int translationY, int offsety) {
        // The shared array is refreshed on every test, so getVoiceTalkLocation holds the last
        // tested position, or {0, 0} before the first test.
        voiceTalkView.getLocationInWindow(location);
        return isTouchInView(voiceTalkView, translationX, translationY, location, offsety);
    }

    public int[] getVoiceTalkLocation() {
        return location;
    }

    public ImageButton getExpressionBtn() {
        return expressionBtn;
    }

    public ImageButton getMoreButton() {
        return moreButton;
    }

}
