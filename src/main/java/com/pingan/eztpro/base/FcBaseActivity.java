/*
 * Base activity that registers itself with MActivitymanager when created and unregisters when
 * destroyed. On resume it reloads the saved user result into AppState if it is missing, and
 * touches hide the soft keyboard.
 */
package com.pingan.eztpro.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.util.SpUtils;

public class FcBaseActivity extends FragmentActivity {
    private MActivitymanager instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (instance == null)
            instance = MActivitymanager.getInstance();
        instance.put(this);
    }

    @Override
    protected void onResume() {
        // Reads the object stored under userInfo only when AppState holds none.
        if (AppState.result == null)
            AppState.result = (Result) SpUtils.getObject(this, "userInfo");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Relies on onCreate having set instance; the same activity object is passed to both put
        // and remove.
        instance.remove(this);
        super.onDestroy();
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Returns whether the keyboard was hidden and never calls super, so the touch is not
            // passed on while a view has focus.
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else return super.onTouchEvent(event);
    }
}
