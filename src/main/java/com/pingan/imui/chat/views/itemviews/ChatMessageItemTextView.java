/*
 * Shows a text message in a bubble and turns bracketed tokens into inline emoji images sized to
 * the chat font. The constructor runs initView first because setListeners and the final
 * setTextSize call both use mTVMsgContent. initData fills the fields that emojiParser reads on
 * each refresh. A double tap opens ChatMagnifyTextShowActivity with the raw text, and a long press
 * offers copy, forward and delete.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ChatMagnifyTextShowActivity;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.Expression;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuCopy;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuDelete;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuForward;
import com.pingan.imui.chat.views.linkify.MultiEventLinkifyTextView;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.TextSizeUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageItemTextView extends ChatMessageItemView {

    private MultiEventLinkifyTextView mTVMsgContent;
    protected Resources resources;
    protected int expressionWidth;
    protected int expressionHeight;
    protected int expressionSize;
    /**
     * The pattern is non-greedy, so "[a][b]" yields the two matches "[a]" and "[b]" rather than
     * one match spanning both.
     */
    protected Pattern expressionPattern;

    public ChatMessageItemTextView(Activity context, AbstractChatFragment fragment) {
        super(context, fragment);
        initView();
        initData(context);
        setListeners();
        // The font size comes from the same TextSizeUtil value that initData used for
        // expressionSize, which keeps the text and the emoji images in step.
        mTVMsgContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtil.getTextSize(context));
    }

    private void initView() {
        mTVMsgContent = (MultiEventLinkifyTextView) findViewById(R.id.tv_msg_content);
    }

    private void initData(Context context) {
        resources = context.getResources();
        expressionWidth = resources.getDimensionPixelSize(R.dimen.chat_expression_width);
        expressionHeight = resources.getDimensionPixelSize(R.dimen.chat_expression_height);
        // Emoji edge length is the text size plus 4dp. For example, if getTextSize returns 42 px
        // and dip2px(context, 4) returns 12, each emoji becomes 54 by 54 pixels.
        expressionSize = (int) TextSizeUtil.getTextSize(context) + Tools.dip2px(context, 4);
        expressionPattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);//正则表达式
    }

    private void setListeners() {
        mTVMsgContent.setOnTouchListener(mOnTouchListener2);
        mTVMsgContent.setOnDoubleClickListener(new MultiEventLinkifyTextView.OnDoubleClickListener() {

            @Override
            public void onDoubleClick(View v) {
                // The message is read when the tap happens, so the activity gets the message bound
                // at that moment, not the one bound when the listener was created.
                BaseChatMessage uiMessage = mCurUiMessage;
                if (uiMessage != null) {
                    ChatMessageText chatMessageText = (ChatMessageText) uiMessage;
                    String content = chatMessageText.getMsgContent().toString();
                    Intent intent = new Intent(getContext(), ChatMagnifyTextShowActivity.class);
                    // The extra carries the plain string only, with no emoji spans.
                    intent.putExtra("content", content);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected boolean isShowBackground() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_textview;
    }

    @Override
    protected void refreshMessageView(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            ChatMessageText msg = (ChatMessageText) newUiMessage;
            // Empty content clears the text and hides the whole item through the parent's
            // setVisibility.
            if (!TextUtils.isEmpty(msg.getMsgContent().toString())) {
                SpannableString ss = emojiParser(String.valueOf(msg.getMsgContent()), expressionSize);//表情;
                // A message that contains this fixed phrase shows empty text, but the item stays
                // visible.
                if (!ss.toString().contains("把你添加到通讯录，现在可以开始聊天了")) {
                    mTVMsgContent.setText(ss);
                } else {
                    mTVMsgContent.setText("");
                }
            } else {
                mTVMsgContent.setText("");
                super.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For each bracketed token, Expression.getEmojiResId looks up a drawable. A result of -1
     * leaves the token as plain text. A known token gets an ImageSpan over its exact characters:
     * in "ok[x]", with [x] known, the span covers indices 2 to 5. A positive scale gives square
     * bounds of scale by scale; zero or a negative value falls back to the dimension-resource
     * width and height.
     */
    public SpannableString emojiParser(String s, int scale) {
        SpannableString result = new SpannableString(s);
        Matcher m = expressionPattern.matcher(s);
        while (m.find()) {
            int getEmojiResId = Expression.getEmojiResId(m.group());
            if (getEmojiResId != -1) {
                Drawable drawable = resources.getDrawable(getEmojiResId);
                if (scale > 0) {
                    drawable.setBounds(0, 0, scale, scale);
                } else {
                    drawable.setBounds(0, 0, expressionWidth, expressionHeight);
                }
                ImageSpan span;
                // When CommonUtils.isHeightVersion() is true, the image aligns to the line bottom;
                // otherwise it aligns to the baseline.
                if (CommonUtils.isHeightVersion()) {
                    span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                } else {
                    span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                }
                result.setSpan(span, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    @Override
    protected void onMessageClick(BaseChatMessage newUiMessage) {

    }

    @Override
    protected List<LongClickMenu> createMenuList() {
        // A new list is built on each call, so the menu order is always copy, forward, delete.
        List<LongClickMenu> mList = new ArrayList<>();
        mList.add(new LongClickMenuCopy());
        mList.add(new LongClickMenuForward());
        mList.add(new LongClickMenuDelete());
        return mList;
    }

}
