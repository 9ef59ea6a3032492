/*
 * Shows one chat message's text full screen, without the title bar, taken from the "content"
 * extra. initData loads the emoji sizes, compiles the bracket pattern and sets the text through
 * emojiParser, which draws images over emoji codes it recognises. A tap on the background or on
 * the text closes the screen.
 */
package com.pingan.imui.chat.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.views.Expression;
import com.pingan.imui.chat.views.linkify.LinkifyTextView;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.TextSizeUtil;
import com.pingan.imui.utils.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMagnifyTextShowActivity extends BaseActivity {

    public static final String KEY_CONTENT = "content";
    private String content;
    private LinkifyTextView content_text;
    private LinearLayout main_view;
    protected Pattern expressionPattern;
    protected Resources resources;
    protected int expressionHeight;
    protected int expressionWidth;
    protected int expressionSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_message_magnifytext_view);
        content = getIntent().getStringExtra(KEY_CONTENT);
        initView();
        initData();
    }

    private void initView() {
        setHeadViewVisibility(View.GONE);
        content_text = (LinkifyTextView) findViewById(R.id.content_text);
        main_view = (LinearLayout) findViewById(R.id.main_view);
        main_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        content_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    private void initData() {
        resources = getResources();
        expressionWidth = resources.getDimensionPixelSize(R.dimen.chat_expression_width);
        expressionHeight = resources.getDimensionPixelSize(R.dimen.chat_expression_height);
        expressionSize = (int) TextSizeUtil.getTextSize(this)+Tools.dip2px(this,4);
        // The match is non-greedy, so "[a][b]" yields two matches, "[a]" and "[b]", instead of one
        // match spanning both.
        expressionPattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
        // Passing the view's text size in pixels makes each emoji a square as tall as the text.
        content_text.setText(emojiParser(content, (int) content_text.getTextSize()));
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Returns the input as a SpannableString in which every bracketed code known to Expression is
     * drawn as its image. An emoticonSize of zero or less falls back to the width and height
     * dimensions.
     */
    public SpannableString emojiParser(String input, int emoticonSize) {
        SpannableString spannableString = new SpannableString(input);
        Matcher matcher = expressionPattern.matcher(input);
        while (matcher.find()) {
            int resID = Expression.getEmojiResId(matcher.group());
            // -1 marks a code that is not a known emoji, so its brackets stay visible as plain
            // text.
            if (resID != -1) {
                Drawable drawable = resources.getDrawable(resID);
                if (emoticonSize > 0) {
                    drawable.setBounds(0, 0, emoticonSize, emoticonSize);
                } else {
                    drawable.setBounds(0, 0, expressionWidth, expressionHeight);
                }
                ImageSpan span;
                // The image is aligned to the bottom when CommonUtils.isHeightVersion is true and
                // to the baseline otherwise.
                if (CommonUtils.isHeightVersion()) {
                    span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                } else {
                    span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                }
                // The span covers the whole match, brackets included, so the characters stay in
                // the string while the image is drawn in their place.
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

}
