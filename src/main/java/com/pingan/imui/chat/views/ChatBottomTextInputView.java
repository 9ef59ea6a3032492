/*
 * Provides the chat bottom bar's text row: a voice-mode button, a text field, emoji and more
 * buttons, and a send button. It inflates its layout in init and reports clicks, focus changes,
 * trailing "@" input and sends to an outside Callback, which must be set with setCallback before
 * those events arrive. Text-change handling decides which of send and more is shown: send when the
 * trimmed text is non-empty, and otherwise more, unless isHideMoreButton is set. Pasted text that
 * carries the "[msg:type]" prefix is sent right away and the field is cleared.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.utils.Utils;

/**
 * @说明 底部聊天输入框视图
 *
 */
public class ChatBottomTextInputView extends LinearLayout implements View.OnClickListener,TextWatcher, View.OnFocusChangeListener {

    /**
     * 切换语音发送模式的按钮
     */
    private ImageButton voiceModeButton;
    /**
     * 内容输入框
     */
    private EditText contentEditView;
    /**
     * 发送消息按钮
     */
    private Button sendMsgButton;
    /**
     * 显示表情按钮
     */
    private ImageButton expressionBtn;
    /**
     * 显示聊天功能按钮
     */
    private ImageButton moreButton;
    
    /**
     * 内容视图监听回调
     */
    private Callback callback;
    
    /**
     * Read in onTextChanged to tell whether the whole input equals the clipboard's tagged content.
     */
    private ClipboardManager clip;
    
    /**
     * Read only in afterTextChanged, so a change takes effect on the next edit of the text.
     */
    public boolean isHideMoreButton = false;
    
    Context context;

    public ChatBottomTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.chat_content_bottom_text_input, this);

        voiceModeButton = (ImageButton)findViewById(R.id.chat_voice_mode_btn);
        voiceModeButton.setOnClickListener(this);
        LayoutParams params = (LayoutParams) voiceModeButton.getLayoutParams();
        // The margin is computed by Utils.calcOfProportionWidth from 1080 and 28. The variable is
        // then reused with 20 for the emoji button's margins.
        int width = Utils.calcOfProportionWidth(getContext(), 1080, 28);
        params.setMargins(width, 0, width, 0);
        
        width = Utils.calcOfProportionWidth(getContext(), 1080, 20);
        
        contentEditView = (EditText) findViewById(R.id.chat_content_et);
        contentEditView.addTextChangedListener(this);
        contentEditView.setOnFocusChangeListener(this);
        
        sendMsgButton = (Button)findViewById(R.id.chat_send_msg_btn);
        sendMsgButton.setOnClickListener(this);
        
        clip = (ClipboardManager) getContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
        
        expressionBtn = (ImageButton)findViewById(R.id.chat_text_expression_btn);
        expressionBtn.setOnClickListener(this);
        LayoutParams params1 = (LayoutParams) expressionBtn.getLayoutParams();
        params1.setMargins(width, 0, width, 0);
        
        moreButton = (ImageButton)findViewById(R.id.chat_text_more_btn);
        moreButton.setOnClickListener(this);
    }
    
    public void setExpressionBtnSrc(int resId){
        expressionBtn.setImageResource(resId);
    }

	/**
	 * Returns the cursor's start offset in the text field, or -1 if the field has not been bound.
	 */
	public int getEditTextStart() {
		int start = -1;
		if (contentEditView != null) {
			int selectionStart = contentEditView.getSelectionStart();
			start = selectionStart;
		}
		return start;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chat_text_expression_btn:
                if(callback != null){
                    callback.onExpressionBtnClick();
                }
                break;
            
            case R.id.chat_text_more_btn:
                if(callback != null){
                    callback.onTextMoreClick();
                }
                break;
            
            case R.id.chat_send_msg_btn:
                if(callback != null){
                    // Passes the live Editable rather than a copy, with 0 as the model flag.
                    callback.onSendMessage(contentEditView.getText(), 0);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        PALog.d("text","on text changed:"+s);
		if(!TextUtils.isEmpty(s)){
			String text = s.toString();
			// Runs only when characters were added (before < count), so deleting back to a
			// trailing "@" does not fire the reminder. Both the ASCII "@" and the full-width "＠"
			// count.
			if(before < count){
		        if(text.endsWith("@") || text.endsWith("＠")){
		        	PALog.d("text","end with @");
		        	callback.onReminder();
		        }
			}
			if(null!=clip&&!TextUtils.isEmpty(clip.getText())){
				String clipContent = clip.getText().toString().trim();
				// Sends only when the whole input equals the trimmed clipboard text, ignoring
				// case, and that text starts with the "[msg:type]" prefix. The prefix is removed
				// and the rest is sent with flag 1.
				if (clipContent.startsWith("[msg:type]")&&s.toString().equalsIgnoreCase(clipContent)) {
					if (callback != null) {
						callback.onSendMessage(clipContent.replace("[msg:type]", "").trim(), 1);
					}
					// Clearing triggers onTextChanged again with empty text, which the isEmpty
					// guard skips, and afterTextChanged then hides the send button.
					clearSendText();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		PALog.d("text","on text changed:"+editable);
		// Because of the trim, input of only spaces counts as empty: "  " leaves send hidden and
		// disabled.
		String text = editable.toString().trim();
        if(text == null || text.length() == 0){
        	UiUtilities.setVisibilitySafe(sendMsgButton, GONE);
            if (!isHideMoreButton)
            	UiUtilities.setVisibilitySafe(moreButton, VISIBLE); 
            else UiUtilities.setVisibilitySafe(moreButton, GONE);
            sendMsgButton.setEnabled(false);
        }else{
            UiUtilities.setVisibilitySafe(moreButton, GONE);
            UiUtilities.setVisibilitySafe(sendMsgButton, VISIBLE);
            sendMsgButton.setEnabled(true);
        }
	}
	
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(callback != null){
            callback.onTextInputFocusChange(view, hasFocus);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearSendText(){
        contentEditView.getText().clear();
    }
    
    public String getInputContentText(){
        return contentEditView.getText().toString();
    }
    /**
     * 设置输入框内容
     */
	public void setInputContentText(String text) {
		contentEditView.setText(text);
		// Places the cursor after the new text.
		contentEditView.setSelection(contentEditView.length());
	}

	public EditText getInputEditText() {
		return contentEditView;
	}
    
	/**
	 * 添加内容
	 */
	public void appendContentText(String text){
		// Null or empty text is ignored, and otherwise the cursor is moved past the appended text.
		if(!TextUtils.isEmpty(text)){
			EditText contentEditView = getInputEditText();
			contentEditView.getText().append(text);
			contentEditView.setSelection(contentEditView.getText().length());
		}
	}
	/**
	 * 显示键盘
	 */
	public void showSoftKeyBoardView() {
		EditText et = getInputEditText();
		if(et != null){
			// The field is made focusable and given focus before the keyboard is requested,
			// because the input method serves only the focused view.
			et.setFocusable(true);  
			et.setFocusableInTouchMode(true);  
			et.requestFocus();
			((InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
		}
	}
	
	/**
	 * Does not consult isHideMoreButton, and afterTextChanged may change the visibility again on
	 * the next edit.
	 */
	public void setMoreButtonVisible(boolean visible){
		if (visible)
			UiUtilities.setVisibilitySafe(moreButton, VISIBLE);
		else
			UiUtilities.setVisibilitySafe(moreButton, GONE);
	}
	
	public void setVoiceModeButtonVisible(boolean visible){
		if (visible)
			UiUtilities.setVisibilitySafe(voiceModeButton, VISIBLE);
		else
			UiUtilities.setVisibilitySafe(voiceModeButton, GONE);
	}
	
	public ImageButton getvoiceModeButton() {
		return voiceModeButton;
	}

	public ImageButton getExpressionBtn() {
		return expressionBtn;
	}
	
	public ImageButton getMoreButton() {
		return moreButton;
	}

	public boolean isHideMoreButton() {
		return isHideMoreButton;
	}

	public void setHideMoreButton(boolean isHideMoreButton) {
		this.isHideMoreButton = isHideMoreButton;
	}

    /**
     * @说明 用于通知消息内容视图的一些事件,当视图登录的按钮有点击事件的时候,会通过此接口回调
     *
     */
    public static interface Callback{

        /**
         * @说明 切换到语音录制模式
         */
        public void onChange2VoiceMode();
        
        /**
         * @说明 切换到文字录制模式
         */
        public void onChange2VoiceTextMode();
        
        /**
         * @说明 显示表情
         */
        public void onExpressionBtnClick();

        /**
         * @说明 输入框输入框事件处理
         * @param view
         * @param hasFocus
         */
        public void onTextInputFocusChange(View view, boolean hasFocus);
        
        /**
         * @说明 更多聊天按钮点击
         */
        public void onTextMoreClick();

        /**
         * 当发现输入的文本以@结尾的提醒事件
         */
        public void onReminder();
        
        
        /**
         * @说明 发送消息事件
         * @param text 要发送的文字内容
         */
        public void onSendMessage(CharSequence text, int modleFlag);

    }
}
