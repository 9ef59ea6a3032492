/*
 * Checks that the app's manifest declares LoginAcitvity as a launcher activity, and that the
 * screen it opens shows the login fields and lets the source system be changed through a dialog.
 * The launcher entry is found through the package manager rather than built by hand, so a missing
 * entry fails the test. The second half opens the choice dialog twice. It checks that a choice
 * updates the label and closes the dialog, that the choice is still checked on reopening, and that
 * the close mark dismisses the dialog.
 */
package com.pingan.imui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.login.activity.LoginAcitvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The IM module's start: its launcher entry opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void theLauncherEntryOpensTheLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent intent = null;
        // The loop keeps the entry whose class is LoginAcitvity, so intent stays null when the
        // manifest has no such launcher entry.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (LoginAcitvity.class.getName().equals(info.activityInfo.name)) {
                intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        assertNotNull("no launcher entry for the IM login screen", intent);

        // The screen is built from the resolved launcher intent, as a launcher would start it.
        Activity login = Robolectric.buildActivity(LoginAcitvity.class, intent).setup().get();

        assertTrue(login.findViewById(R.id.input_customid) instanceof EditText);
        assertTrue(login.findViewById(R.id.input_nickname) instanceof EditText);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        // Before any choice the label shows the default source system.
        assertEquals("宿主B30001", ((TextView) login.findViewById(R.id.login_sourcesys)).getText().toString());
        Start.screenshot(login.getWindow().getDecorView(), "im-login");

        // the source system: its row opens the choice; a choice is shown and closes it, the close mark closes it
        Screens.touch(login.findViewById(R.id.select_sourcesys));
        // getLatestDialog returns the dialog the row's touch just showed.
        Dialog choice = ShadowDialog.getLatestDialog();
        Start.screenshot(choice.getWindow().getDecorView(), "im-login-sourcesys");
        Screens.touch(choice.findViewById(R.id.radio2));
        // Choosing radio2 must both close the dialog and change the label.
        assertFalse(choice.isShowing());
        assertEquals("编号C4001", ((TextView) login.findViewById(R.id.login_sourcesys)).getText().toString());
        Screens.touch(login.findViewById(R.id.select_sourcesys));
        Dialog again = ShadowDialog.getLatestDialog();
        // Reopening shows a new dialog whose radio2 is still checked, so the choice is kept
        // between openings.
        assertTrue(((RadioButton) again.findViewById(R.id.radio2)).isChecked());
        Screens.touch(again.findViewById(R.id.close_btn));
        assertFalse(again.isShowing());
    }
}
