/*
 * Builds the chat screen's bottom bar and switches it between a text row, a voice row, a slide-up
 * function panel and a public menu that takes the input row's place. The function panel shows
 * either a menu grid or an expression view. The two child rows report clicks through private
 * adapter callbacks. These adapters change visibility here first and then forward events to the
 * host's Callback. Panels that open after the soft keyboard is hidden are shown through posted
 * runnables, so the host hears about them a moment later.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.paimkit.common.userdata.PMDataManager;

public class ChatBottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Host-facing events; it extends the grid and expression callbacks so one host object can
     * serve all three views.
     */
    public static interface Callback extends ChatFunctionMenuGridView.Callback,
            ChatExpressionView.Callback {
        void onMoreClick();

        void onSendMessage(CharSequence text, int type);

        void onExpressionClick();

        View.OnTouchListener getTalkTouchListener();

        void onReminder();
    }

    /**
     * Wait in milliseconds before a panel appears when hideInputMethod returns true; when it
     * returns false the runnable is still posted, with no delay.
     */
    public static final int IMPUT_METHOD_DELAY_MILLIS = 200;
    public final static int CHAT_INPUT_STYLE_TEXT = 0;
    public final static int CHAT_INPUT_STYLE_VOICE = 1;
    private ViewGroup functionContainer;
    private ViewGroup publicMenuContainer;
    private ViewGroup publicMenuItemsContainer;
    private ChatFunctionMenuGridView functionMenuGridView;
    private ChatExpressionView expressionContainer;
    private ViewGroup chatInputContainer;
    private ChatBottomTextInputView textInputContainer;
    private ChatBottomVoiceInputView voiceInputContainer;
    private Callback callback;
    private View publicMenuShowButton;
    private View publicMenuHiddenButton;
    /**
     * Holds CHAT_INPUT_STYLE_TEXT or CHAT_INPUT_STYLE_VOICE as set by change2TextMode and
     * change2VoiceMode, though setInputType accepts any int.
     */
    private int inputType;
    private LinearLayout chat_layout_penetrate;
    /**
     * Set by setFeedbackMode and never cleared in this class.
     */
    private boolean isFeedbackMode = false;

    public void setEmojiInsertIndex(int emojiInsertIndex) {
        this.emojiInsertIndex = emojiInsertIndex;
    }

    public int getEmojiInsertIndex() {
        return emojiInsertIndex;
    }

    /**
     * Cursor start saved from the text field when the expression view opens; -1 is the initial
     * value and is restored on send and when the expression view closes.
     */
    private int emojiInsertIndex = -1;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public ViewGroup getFunctionContainer() {
        return functionContainer;
    }

    public void setFunctionContainer(ViewGroup functionContainer) {
        this.functionContainer = functionContainer;
    }

    /**
     * init must run first because initPublicMenu looks up views that exist only after the layout
     * is inflated.
     */
    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initPublicMenu();
    }

    private void initPublicMenu() {
        publicMenuShowButton = findViewById(R.id.chat_public_menu_show_btn);
        publicMenuShowButton.setOnClickListener(this);
        publicMenuHiddenButton = findViewById(R.id.chat_public_menu_hidden_btn);
        publicMenuHiddenButton.setOnClickListener(this);
        publicMenuContainer = (ViewGroup) findViewById(R.id.chat_public_menu_container);
        publicMenuItemsContainer = (ViewGroup) findViewById(R.id.chat_public_menu_items);
    }

    private void init() {
        // The layout is inflated into this view, so each findViewById below searches the inflated
        // children.
        inflate(getContext(), R.layout.chat_content_bottom, this);
        functionContainer = (ViewGroup) findViewById(R.id.chat_function_container);
        functionMenuGridView = (ChatFunctionMenuGridView) findViewById(R.id.chat_function_grid);
        expressionContainer = (ChatExpressionView) findViewById(R.id.chat_expression_container);
        chatInputContainer = (ViewGroup) findViewById(R.id.chat_input_container);
        textInputContainer = (ChatBottomTextInputView) findViewById(R.id.character_text_container);
        voiceInputContainer = (ChatBottomVoiceInputView) findViewById(R.id.chat_voice_input_container);
        chat_layout_penetrate = (LinearLayout) findViewById(R.id.chat_layout_penetrate);
    }

    /**
     * Call this after construction and before user input. Callback extends the grid and expression
     * callbacks, so the same object is handed to both. The text and voice rows get the internal
     * adapters instead, so this class can react before the host does.
     */
    public void setCallback(Callback callback) {
        // Assigned before the child callbacks because voiceInputContainer.setCallback at once asks
        // textVoiceCallback for the talk listener, which reads this field; if the field were set
        // later, the talk button would get null.
        this.callback = callback;
        functionMenuGridView.setCallback(callback);
        expressionContainer.setCallback(callback);
        textInputContainer.setCallback(textInputCallback);
        voiceInputContainer.setCallback(textVoiceCallback);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isDone = false;
        // Back is handled only while the function panel is open; it then closes the panel and
        // returns true so the event goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK && functionContainer.getVisibility() == VISIBLE) {
            if (isFeedbackMode) {
                hideFunctionMode();
            } else {
                hideFunctionMode();
            }
            isDone = true;
        } else {
            isDone = super.onKeyUp(keyCode, event);
        }

        return isDone;
    }

    /**
     * Closes the panel and leaves the grid, not the expression view, as the child shown on the
     * next open, then restores the default expression button icon.
     */
    private void hideFunctionMode() {
        UiUtilities.setVisibilitySafe(functionContainer, GONE);
        UiUtilities.setVisibilitySafe(expressionContainer, GONE);
        UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
        textInputContainer.setExpressionBtnSrc(R.drawable.chat_bottom_function_expression_btn_bg);

    }

    /**
     * There are three cases. If the panel is open on expressions, it switches to the grid. If it
     * is open on the grid, it closes. If it is closed, the keyboard is hidden and
     * showFunctionRunable is posted, after 200 ms when hideInputMethod returned true.
     */
    private void change2FunctionMode() {
        if (functionContainer.getVisibility() == VISIBLE) {
            if (expressionContainer.getVisibility() == VISIBLE) {
                textInputContainer.setExpressionBtnSrc(R.drawable.chat_bottom_function_expression_btn_bg);
                UiUtilities.setVisibilitySafe(expressionContainer, GONE);
                UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
            } else
                hideFunctionMode();
        } else {
            boolean isShow = UiUtilities.hideInputMethod(getContext(), getWindowToken());
            postDelayed(showFunctionRunable, isShow ? IMPUT_METHOD_DELAY_MILLIS : 0);
        }
    }

    public void change2TextMode() {
        hideFunctionMode();
        UiUtilities.setVisibilitySafe(textInputContainer, VISIBLE);
        UiUtilities.setVisibilitySafe(voiceInputContainer, GONE);

        UiUtilities.requestFocus(textInputContainer.getInputEditText());
        textInputContainer.setExpressionBtnSrc(R.drawable.chat_bottom_function_expression_btn_bg);
        setInputType(CHAT_INPUT_STYLE_TEXT);
    }

    public void onUpVoiceTalkButton() {
        voiceInputContainer.onUpVoiceTalkButton();
    }

    public void onDownVoiceTalkButton() {
        voiceInputContainer.onDownVoiceTalkButton();
    }

    public void setVoiceTalkViewBackground(int resID) {
        voiceInputContainer.setVoiceTalkViewBackground(resID);
    }

    /**
     * Event coordinates are rounded to whole pixels and passed on with offsetY; the voice row
     * compares them with the talk view's position in the window.
     */
    public boolean isTouchInView(MotionEvent event, int offsetY) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        return voiceInputContainer.isTouchInView(x, y, offsetY);
    }

    /**
     * Returns the voice row's shared array, which is refreshed only when isTouchInView runs.
     */
    public int[] getVoiceTalkLocation() {
        return voiceInputContainer.getVoiceTalkLocation();
    }

    public void change2VoiceMode() {
        // The keyboard is hidden without any wait, since no panel is shown afterwards.
        UiUtilities.hideInputMethod(getContext(), getWindowToken());
        hideFunctionMode();
        UiUtilities.setVisibilitySafe(textInputContainer, GONE);
        UiUtilities.setVisibilitySafe(voiceInputContainer, VISIBLE);

        setInputType(CHAT_INPUT_STYLE_VOICE);
    }

    public EditText getInputEditText() {
        return textInputContainer.getInputEditText();
    }

    public void clearSendText() {
        textInputContainer.clearSendText();
    }

    public String getInputContentText() {
        return textInputContainer.getInputContentText();
    }

    public void appendInputcontentText(String text) {
        textInputContainer.appendContentText(text);
    }

    public void setInputContentText(String text) {
        textInputContainer.setInputContentText(text);
    }

    public void showSoftKeyBoardView() {
        textInputContainer.showSoftKeyBoardView();
    }

    /**
     * Hides the keyboard, then after 0 or 200 ms shows the panel with the expression view in place
     * of the grid. It focuses that view, swaps the expression button icon and calls
     * onExpressionClick. changeExpression saves the cursor index before calling this; a direct
     * call leaves emojiInsertIndex unchanged.
     */
    public void change2Expression() {
        // hide the softkeyboard
        boolean isShow = UiUtilities.hideInputMethod(getContext(), getWindowToken());

        postDelayed(new Runnable() {
            public void run() {
                UiUtilities.setVisibilitySafe(expressionContainer, VISIBLE);
                UiUtilities.setVisibilitySafe(functionContainer, VISIBLE);
                UiUtilities.setVisibilitySafe(functionMenuGridView, GONE);
                UiUtilities.requestFocus(expressionContainer);
                textInputContainer
                        .setExpressionBtnSrc(R.drawable.chat_bottom_left_to_voice_btn_bg_on);
                if (callback != null)
                    callback.onExpressionClick();
            }
        }, isShow ? IMPUT_METHOD_DELAY_MILLIS : 0);
    }

    /**
     * Adapter between the text row and this view; it updates the bar before any host callback
     * runs.
     */
    private ChatBottomTextInputView.Callback textInputCallback = new ChatBottomTextInputView.Callback() {
        public void onTextInputFocusChange(View v, boolean hasFocus) {
            // Gaining focus closes the panel; losing focus changes nothing.
            if (hasFocus) {
                hideFunctionMode();
            }
        }

        public void onChange2VoiceMode() {
            change2VoiceMode();
        }

        @Override
        public void onChange2VoiceTextMode() {

        }

        // When change2FunctionMode opens the panel, showFunctionRunable later calls onMoreClick
        // again. The host therefore receives it both now and when the panel appears.
        public void onTextMoreClick() {
            change2FunctionMode();
            if (callback != null)
                callback.onMoreClick();
        }

        // Without a host callback the message is dropped and the saved cursor index is kept.
        public void onSendMessage(CharSequence text, int type) {
            if (callback != null) {
                emojiInsertIndex = -1;
                callback.onSendMessage(text, type);
            }
        }

        public void onExpressionBtnClick() {
            changeExpression();
        }

        @Override
        public void onReminder() {
            ChatBottomView.this.callback.onReminder();
        }
    };

    /**
     * Adapter between the voice row and this view.
     */
    private ChatBottomVoiceInputView.Callback textVoiceCallback = new ChatBottomVoiceInputView.Callback() {
        public void onVoiceMoreClick() {
            // change2TextMode closes the panel first, so change2FunctionMode always takes its
            // closed-panel path: hide the keyboard, then open the grid.
            change2TextMode();
            change2FunctionMode();
            if (callback != null)
                callback.onMoreClick();
        }

        public void onChange2TextMode() {
            change2TextMode();
        }

        // The voice row reads this once when its callback is set; it returns null while no host
        // callback exists.
        public View.OnTouchListener getTalkTouchListener() {
            return callback == null ? null : callback.getTalkTouchListener();
        }

        public void onExpressionBtnClick() {
            // Switching to text mode first hides the expression view, so changeExpression always
            // takes its opening branch here.
            change2TextMode();
            changeExpression();
        }
    };

    public void build() {
        Log.i("biaoqing", "build");
        functionMenuGridView.build();
        expressionContainer.preLoadData(true);
    }

    /**
     * Enabled shows the show button and public menu and hides the input row; disabled does the
     * reverse. In both cases the function panel closes and is reset to the grid.
     */
    public void setPublicMenuEnabled(boolean enabled) {
        if (enabled) {
            UiUtilities.setVisibilitySafe(publicMenuShowButton, VISIBLE);
            UiUtilities.setVisibilitySafe(publicMenuContainer, VISIBLE);
            UiUtilities.setVisibilitySafe(chatInputContainer, GONE);
            UiUtilities.setVisibilitySafe(functionContainer, GONE);
            UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
            UiUtilities.setVisibilitySafe(expressionContainer, GONE);
        } else {
            UiUtilities.setVisibilitySafe(publicMenuShowButton, GONE);
            UiUtilities.setVisibilitySafe(publicMenuContainer, GONE);
            UiUtilities.setVisibilitySafe(chatInputContainer, VISIBLE);
            UiUtilities.setVisibilitySafe(functionContainer, GONE);
            UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
            UiUtilities.setVisibilitySafe(expressionContainer, GONE);
        }
    }

    /**
     * Like setPublicMenuEnabled, except the show and hide buttons stay hidden in both states, so
     * the user has no button to switch between menu and input row.
     */
    public void setChatBottomMenuEnabled(boolean enabled) {
        if (enabled) {
            UiUtilities.setVisibilitySafe(publicMenuShowButton, GONE);
            UiUtilities.setVisibilitySafe(publicMenuContainer, VISIBLE);
            UiUtilities.setVisibilitySafe(publicMenuHiddenButton, GONE);
            UiUtilities.setVisibilitySafe(chatInputContainer, GONE);
            UiUtilities.setVisibilitySafe(functionContainer, GONE);
            UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
            UiUtilities.setVisibilitySafe(expressionContainer, GONE);
        } else {
            UiUtilities.setVisibilitySafe(publicMenuShowButton, GONE);
            UiUtilities.setVisibilitySafe(publicMenuContainer, GONE);
            UiUtilities.setVisibilitySafe(publicMenuHiddenButton, GONE);
            UiUtilities.setVisibilitySafe(chatInputContainer, VISIBLE);
            UiUtilities.setVisibilitySafe(functionContainer, GONE);
            UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
            UiUtilities.setVisibilitySafe(expressionContainer, GONE);
        }
    }

    public void setPublicMenuHiddenButtonVisible(boolean isVisible) {
        UiUtilities.setVisibilitySafe(publicMenuHiddenButton, isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Showing the menu also hides the keyboard, since the input row disappears; hiding it
        // leaves the keyboard alone.
        switch (v.getId()) {
            case R.id.chat_public_menu_show_btn:
                setPublicMenuVisible(true);
                UiUtilities.hideInputMethod(getContext(), getWindowToken());
                break;
            case R.id.chat_public_menu_hidden_btn:
                setPublicMenuVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * The public menu and the input row are kept exclusive: true shows the menu and hides the row,
     * false does the opposite, and the function panel is always closed.
     */
    public void setPublicMenuVisible(boolean isVisible) {
        UiUtilities.setVisibilitySafe(publicMenuContainer, isVisible ? VISIBLE : GONE);
        UiUtilities.setVisibilitySafe(functionContainer, GONE);
        UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
        UiUtilities.setVisibilitySafe(expressionContainer, GONE);
        UiUtilities.setVisibilitySafe(chatInputContainer, !isVisible ? VISIBLE : GONE);
    }

    public ViewGroup getAddPublicMenuContainer() {
        return publicMenuItemsContainer;
    }

    /**
     * One flag drives both the more button and the voice mode button.
     */
    public void setMoreVoiceBtnVisible(boolean enabled) {
        textInputContainer.setMoreButtonVisible(enabled);
        textInputContainer.setVoiceModeButtonVisible(enabled);
    }

    /**
     * 语音意见反馈模式
     */
    public void setFeedbackMode() {
        // Hides the more button and both rows' expression buttons. It keeps the voice mode button
        // but gives it the feedback image and feedbackVoiceInputListener.
        textInputContainer.setMoreButtonVisible(false);
        textInputContainer.setVoiceModeButtonVisible(true);
        isFeedbackMode = true;
        textInputContainer.setHideMoreButton(true);
        ImageButton voiceV = voiceInputContainer.getExpressionBtn();
        ImageButton voiceT = textInputContainer.getExpressionBtn();
        if (voiceV != null) {
            UiUtilities.setVisibilitySafe(voiceV, GONE);
        }
        if (voiceT != null) {
            UiUtilities.setVisibilitySafe(voiceT, GONE);
        }
        ImageButton voiceModeButton = textInputContainer.getvoiceModeButton();
        if (voiceModeButton != null) {
            voiceModeButton.setImageResource(R.drawable.feedback_voice_input);
            voiceModeButton.setOnClickListener(feedbackVoiceInputListener);
        }

        EditText editText = textInputContainer.getInputEditText();
        // The cast requires the text field's parent to be a LinearLayout; a 10 dp right margin,
        // converted by Tools.dip2px, is written into the existing params object.
        LinearLayout.LayoutParams params = (LayoutParams) editText.getLayoutParams();
        params.rightMargin = Tools.dip2px(getContext(), 10.0f);
    }

    /**
     * Feedback-mode voice button: an open panel is closed, while a closed one is not opened here
     * but reported to the host through onMoreClick.
     */
    private View.OnClickListener feedbackVoiceInputListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            UiUtilities.hideInputMethod(getContext(), getWindowToken());
            if (functionContainer.getVisibility() == VISIBLE) {
                hideFunctionMode();
            } else {
                if (callback != null)
                    callback.onMoreClick();
            }
        }
    };

    /**
     * Posted by change2FunctionMode; it opens the panel on the grid, focuses this view and
     * notifies the host.
     */
    private Runnable showFunctionRunable = new Runnable() {
        public void run() {
            UiUtilities.setVisibilitySafe(functionContainer, VISIBLE);
            UiUtilities.setVisibilitySafe(functionMenuGridView, VISIBLE);
            UiUtilities.setVisibilitySafe(expressionContainer, GONE);
            UiUtilities.requestFocus(ChatBottomView.this);
            if (callback != null)
                callback.onMoreClick();
        }
    };

    /**
     * Toggles on the expression view's visibility. When it is open, this returns to text mode,
     * shows the keyboard, notifies the host and clears the saved index. When it is closed, this
     * saves the text field's cursor start and opens the view through change2Expression.
     */
    private void changeExpression() {
        if (expressionContainer.getVisibility() == VISIBLE) {
            change2TextMode();
            CommonUtils.showSoftKeyBoardView(getContext(),
                    textInputContainer.getInputEditText());
            if (callback != null)
                callback.onExpressionClick();
            emojiInsertIndex = -1;
        } else {
            emojiInsertIndex = textInputContainer.getEditTextStart();
            change2Expression();
        }
    }

    /**
     * When true, the overlay becomes visible and consumes every touch event, so the controls
     * beneath receive none, and a toast appears on each ACTION_UP. When false, the overlay is
     * hidden but keeps its listener.
     */
    public void dealGroupMemberKick(boolean isKick) {
        if (isKick) {
            UiUtilities.setVisibilitySafe(chat_layout_penetrate, VISIBLE);
            chat_layout_penetrate.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        Toast.makeText(PMDataManager.getInstance().getContext(),
                                getResources().getString(R.string.group_member_iskick),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });

        } else {
            UiUtilities.setVisibilitySafe(chat_layout_penetrate, GONE);
        }
    }
}
