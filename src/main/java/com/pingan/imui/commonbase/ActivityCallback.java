/*
 * Declares the header-bar operations a screen exposes: the title, the left and right buttons, the
 * header background and its visibility. BaseActivity implements each one by forwarding to its
 * PAHeadView, and MainActivity calls them to restyle the header for each tab. EMPTY_INSTANCE is a
 * do-nothing implementation for code that needs a callback but has no header to drive.
 */
package com.pingan.imui.commonbase;

import android.view.View;

public interface ActivityCallback {
    
    void visibleHeadView();
    
    void setLeftBtnEnabled(boolean isEnabled);

    /**
     * Callers pass View visibility constants such as View.VISIBLE or View.GONE, as MainActivity
     * does.
     */
    void setLeftBtnVisibility(int visibility);

    /**
     * The background overloads take resource ids; the longer forms also set a string id and a text
     * color id in the same call.
     */
    void setLeftBtnBackground(int resId);

    void setLeftBtnBackground(int resId, int strId);

    void setLeftBtnBackground(int resId, int strId, int txtColorId);

    void setLeftBtnTextColor(int txtColorId);

    void setLeftBtnText(String lefttext);

    void setLeftBtnClickListener(View.OnClickListener listener);

    void setRightBtnEnabled(boolean isEnabled);
    
    void setRightBtnVisibility(int visibility);

    void setRightBtnBackground(int resId);

    void setRightBtnBackground(int resId, int strId);

    void setRightBtnBackground(int resId, int strId, int txtColorId);

    void setRightBtnClickListener(View.OnClickListener listener);

    void setTitleIcon(int resId);

    /**
     * setTitle(int) takes a string resource id, and setTitle(String) takes literal text.
     */
    void setTitle(int titleId);

    void setTitle(String title);

    void setTitleColor(int titleColorId);
    
    void setHeadBackgroudColor(int resid);

    void setHeadViewVisibility(int visibility);

    void setRightBtnText(int resid);
    void setRightBtnDescription(String desc);
    /**
     * A field in an interface is implicitly public static final, so this is one shared instance.
     * Every call on it returns without effect, so code holding it can call any method without
     * first checking for null.
     */
    ActivityCallback EMPTY_INSTANCE = new ActivityCallback() {

        @Override
        public void visibleHeadView() {
            
        }

        @Override
        public void setLeftBtnEnabled(boolean isEnabled) {

        }

        @Override
        public void setLeftBtnVisibility(int visibility) {

        }

        @Override
        public void setLeftBtnBackground(int resId) {

        }

        @Override
        public void setLeftBtnBackground(int resId, int strId) {

        }

        @Override
        public void setLeftBtnBackground(int resId, int strId, int txtColorId) {

        }

        @Override
        public void setLeftBtnTextColor(int txtColorId) {

        }

        @Override
        public void setLeftBtnText(String lefttext) {

        }

        @Override
        public void setLeftBtnClickListener(View.OnClickListener listener) {

        }

        @Override
        public void setRightBtnEnabled(boolean isEnabled) {

        }

        @Override
        public void setRightBtnVisibility(int visibility) {

        }

        @Override
        public void setRightBtnBackground(int resId) {

        }

        @Override
        public void setRightBtnBackground(int resId, int strId) {

        }

        @Override
        public void setRightBtnBackground(int resId, int strId, int txtColorId) {

        }

        @Override
        public void setRightBtnClickListener(View.OnClickListener listener) {

        }

        @Override
        public void setTitleIcon(int resId) {

        }

        @Override
        public void setTitle(int titleId) {

        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void setTitleColor(int titleColorId) {

        }

        @Override
        public void setHeadBackgroudColor(int resid) {
            
        }

        @Override
        public void setHeadViewVisibility(int visibility) {
            
        }

        @Override
        public void setRightBtnText(int resid) {
           
            
        }

        @Override
        public void setRightBtnDescription(String desc) {
            
        }
    };
}
