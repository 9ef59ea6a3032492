/*
 * Drives the work-time screen with Robolectric against the local sales backend, which setUp seeds
 * with two report cycles and two projects. Tests reach the screen either through the home grid or
 * by building it directly. The home-grid route first needs the HTML bundle unpacked and the
 * work-time menu granted. Rows are added through the add button's menu and filled in, then
 * submitted through rightText1 and its confirm dialog. Results are read back from the backend
 * sheet stored per user and cycle. The project search and the text editor run as separate
 * activities, and their results are handed back to the week by hand through receiveResult.
 */
package com.pingan.eztpro.activity.worktime;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.kankan.wheel.widget.WheelView;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.activity.EditActivity;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.UpdateUtil;
import com.pingan.server.LocalServer;
import com.pingan.server.SalesBackend;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Work time from the home grid: a week's rows with project search, text editor, cycle wheel, submit. */
@RunWith(RobolectricTestRunner.class)
public class WorkTimeTest {
    /**
     * Local sales backend, reset and seeded in setUp; tests put sheets into it and read the
     * submitted ones back.
     */
    private SalesBackend sales;

    @Before
    public void setUp() throws Exception {
        Screens.clean();
        LoggedIn.as("1");
        // The home backend is reset as well, because fromHomeGrid grants menus on it.
        LocalServer.start().home.reset();
        sales = LocalServer.start().sales;
        sales.reset();
        // W51 is added first, and the first test expects the screen to open on its title; in the
        // second test, wheel item 1 reaches W50.
        sales.addCycle("W51", "2026年第51周");
        sales.addCycle("W50", "2026年第50周");
        // Both projects are offered by the search before filtering (count 2). Typing a filter that
        // fits only the second leaves count 1.
        sales.addProject("O1", "并购项目甲", "A1", "甲公司", "OPTY_EXECUTE");
        sales.addProject("O2", "债券项目乙", "A2", "乙公司", "OPTY_EXECUTE");
    }

    @Test
    public void aWeekIsFilledFromTheHomeGridAndSubmitted() throws Exception {
        final WorkTimeActivity week = fromHomeGrid();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the cycle title shows the text built from the W51 name.
                return "上报周期:2026年第51周".equals(((TextView) week.findViewById(R.id.select_time)).getText().toString());
            }
        });
        dismissDialogs();

        addRow(week, R.id.pro_exec_iv);
        View row = row(week, 0);
        // The project field starts the search for a result. Its intent is kept so that the result
        // can be handed back to the week with the same request.
        row.findViewById(R.id.search_project_tv).performClick();
        Intent find = shadowOf(week).getNextStartedActivityForResult().intent;
        WTProjAndCustSearchActivity search = Robolectric.buildActivity(WTProjAndCustSearchActivity.class, find).setup().get();
        final ListView found = (ListView) search.findViewById(R.id.customer_lv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount() == 2;
            }
        });
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText("债券");
        // The Enter key runs the filtered query, and the wrapped count is expected to drop from 2
        // to 1.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount() == 1;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list lays out its rows
                return found.getChildCount() > 1; // the pull header, then the row found
            }
        });
        Start.screenshot(search.getWindow().getDecorView(), "work_time_project_search");
        // Child 0 is the pull header, so child 1 is the row found; touching it must finish the
        // search with a result.
        Screens.touch(found.getChildAt(1));
        assertTrue(search.isFinishing());
        // Robolectric does not route results between activities built separately, so the search's
        // result code and intent are handed to the week here.
        shadowOf(week).receiveResult(find, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "债券项目乙".equals(((TextView) row(week, 0).findViewById(R.id.search_project_tv)).getText().toString());
            }
        });
        // row() builds a fresh view from the adapter, so it is fetched again to reflect the chosen
        // project.
        row = row(week, 0);
        ((EditText) row.findViewById(R.id.percent_et)).setText("60");
        editContent(week, row, "尽调报告");

        // With one row at 60 the submit is refused with a toast; the second row's 40 makes 60 + 40
        // = 100, which passes.
        week.findViewById(R.id.rightText1).performClick();
        assertEquals("工时占比必须等于100%", ShadowToast.getTextOfLatestToast());

        // An other_iv row takes a typed name in search_project_et instead of a searched project,
        // and is sent with taskTimeType OTHER.
        addRow(week, R.id.other_iv);
        row = row(week, 1);
        ((EditText) row.findViewById(R.id.search_project_et)).setText("部门例会");
        ((EditText) row.findViewById(R.id.percent_et)).setText("40");
        shadowOf(Looper.getMainLooper()).idle();
        Start.screenshot(week.getWindow().getDecorView(), "work_time");
        // This time submit opens a confirm AlertDialog. Its positive button sends the sheet, and
        // submit_tip_iv turning visible is awaited as the sign that the send is done.
        week.findViewById(R.id.rightText1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return week.findViewById(R.id.submit_tip_iv).getVisibility() == View.VISIBLE;
            }
        });

        // The stored sheet keeps the rows in the order they were added: first the searched project
        // by id O2 with its rate and content, then the typed row.
        JSONObject sheet = sales.sheetOf(LoggedIn.PHONE, "W51");
        assertEquals("submit", sheet.getString("opeType"));
        JSONArray rows = sheet.getJSONArray("taskTimeList");
        assertEquals(2, rows.length());
        assertEquals("O2", rows.getJSONObject(0).getString("taskTimeVal"));
        assertEquals("60", rows.getJSONObject(0).getString("inputRate"));
        assertEquals("尽调报告", rows.getJSONObject(0).getString("jobContent"));
        assertEquals("部门例会", rows.getJSONObject(1).getString("taskTimeName"));
        assertEquals("OTHER", rows.getJSONObject(1).getString("taskTimeType"));
    }

    @Test
    public void aReturnedWeekPickedOnTheWheelShowsItsReasonAndIsSentBack() throws Exception {
        // W50 is seeded as returned with a reason and one row at 100, so the sheet already meets
        // the 100 total checked in the first test.
        sales.putSheet(LoggedIn.PHONE, "W50", "return", "占比有误", new JSONArray().put(new JSONObject()
                .put("taskTimeName", "并购项目甲").put("taskTimeVal", "O1").put("taskTimeType", "OPTY_EXECUTE")
                .put("inputRate", "100").put("jobContent", "路演").put("opeType", "return").put("returnOption", "占比有误")));
        // Built without periodId, so the screen picks its own cycle; the wheel then switches it to
        // W50.
        final WorkTimeActivity week = Robolectric.buildActivity(WorkTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkTimeActivity.class)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return week.findViewById(R.id.select_time).getVisibility() == View.VISIBLE;
            }
        });
        dismissDialogs();

        // Tapping the cycle title opens the wheel dialog, and item 1 is the second cycle added,
        // W50.
        week.findViewById(R.id.select_time).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.id_province)).setCurrentItem(1);
        wheel.findViewById(R.id.ok_btn).performClick();
        // Waits for a shown dialog that has tip_content; its text is the return reason followed by
        // a fixed suffix.
        Dialog returned = await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tip_content) != null ? d : null;
            }
        });
        assertEquals("占比有误请重新修改", ((TextView) returned.findViewById(R.id.tip_content)).getText().toString());
        Screens.touch(returned.findViewById(R.id.submit_btn));
        // After the notice is confirmed, the reason is also shown on the week in return_tip_tv.
        assertTrue(((TextView) week.findViewById(R.id.return_tip_tv)).getText().toString().contains("占比有误"));

        week.findViewById(R.id.rightText1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the backend until W50's opeType becomes submit. The resubmitted sheet must then
        // carry returnSubject TASKTIME_RETURN.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "submit".equals(sales.sheetOf(LoggedIn.PHONE, "W50").getString("opeType"));
            }
        });
        assertEquals("TASKTIME_RETURN", sales.sheetOf(LoggedIn.PHONE, "W50").getString("returnSubject"));
    }

    @Test
    public void aRowThatTakesTheWeekOverItsHoursIsSetBackToZero() throws Exception {
        // W51 already has a saved row at 70, so 30 remains; typing 50 in a new row makes 70 + 50 =
        // 120, which is over the limit.
        sales.putSheet(LoggedIn.PHONE, "W51", "save", null, new JSONArray().put(new JSONObject()
                .put("taskTimeName", "并购项目甲").put("taskTimeVal", "O1").put("taskTimeType", "OPTY_EXECUTE")
                .put("inputRate", "70").put("opeType", "save")));
        final WorkTimeActivity week = Robolectric.buildActivity(WorkTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkTimeActivity.class)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) week.findViewById(R.id.lv)).getAdapter() != null;
            }
        });
        dismissDialogs();
        addRow(week, R.id.persistent_iv);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lays out the rows; child 1 is the new row under the loaded one.
        View row = ((ListView) week.findViewById(R.id.lv)).getChildAt(1);
        final EditText percent = (EditText) row.findViewById(R.id.percent_et);
        percent.setText("50");
        // The check runs when the field loses focus, so the listener is called directly with
        // hasFocus false.
        percent.getOnFocusChangeListener().onFocusChange(percent, false);

        assertEquals("工时占比不能超过100%", ShadowToast.getTextOfLatestToast());
        // The toast is there at once, while the reset to 0 is only asserted after 200 ms of
        // main-looper work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("0", percent.getText().toString());
    }

    @Test
    public void aWeekWhoseSheetDidNotLoadTakesNoSubmitAndNoRow() throws Exception {
        // as a message's link opens it, for a cycle the server no longer lists
        final WorkTimeActivity week = Robolectric.buildActivity(WorkTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkTimeActivity.class).putExtra("periodId", "W40")).setup().get();
        // W40 is not among the seeded cycles, so no sheet loads for it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return week.findViewById(R.id.select_time).getVisibility() == View.VISIBLE;
            }
        });
        dismissDialogs(); // the user cancels the loading dialog

        // Submit and add are both tried; the only check is that the list still has no adapter.
        week.findViewById(R.id.rightText1).performClick();
        addRow(week, R.id.pro_exec_iv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ((ListView) week.findViewById(R.id.lv)).getAdapter());
    }

    /** The home grid's work-time cell (granted with no rights info) as a user taps it. */
    private static WorkTimeActivity fromHomeGrid() throws Exception {
        // The bundle directory is two levels above BaseSlidingXml. A wrapper context points
        // getFilesDir there, so initHtml writes under the directory the H5Url paths lead into.
        final File files = new File(H5Url.BaseSlidingXml).getParentFile().getParentFile();
        new UpdateUtil(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return files;
            }
        }, "0").initHtml();
        // Only the work-time menu is granted, so the grid is awaited at exactly one cell, which is
        // then clicked as position 0.
        LocalServer.start().home.grantMenus(LoggedIn.PHONE, "menuCode_role_GSGL");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsideIndexActivity.class);
        intent.putExtra("url", H5Url.ShopManagIndexUrl);
        InsideIndexActivity home = Robolectric.buildActivity(InsideIndexActivity.class, intent).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.event_grid);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        Screens.drain();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = nextStarted(home);
        assertEquals(WorkTimeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WorkTimeActivity.class, next).setup().get();
    }

    private static void dismissDialogs() {
        // Dismisses every dialog still shown from loading before the test works with the screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /** The floating add button's menu, then one of its kinds. */
    private static void addRow(WorkTimeActivity week, int kind) {
        // Opens the add menu dialog, then clicks the view with the given id inside it; kind is the
        // id of the row type chosen.
        week.findViewById(R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
    }

    private static View row(WorkTimeActivity week, int position) {
        // Builds the view for a position afresh from the adapter, with a null convertView, so it
        // reflects the adapter's current data rather than what is laid out.
        ListView lv = (ListView) week.findViewById(R.id.lv);
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The first EditText under root (text null), or the view showing the text. */
    private static View find(View root, String text) {
        // Searches depth first with the node checked before its children. With a null text the
        // first EditText found is returned; otherwise the first TextView whose text equals it,
        // EditTexts included. Returns null when nothing matches.
        if (text == null ? root instanceof EditText : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row's content as the text editor returns it. */
    private static void editContent(WorkTimeActivity week, View row, String text) {
        // Tapping the content field must start the editor for a result with request code 111.
        row.findViewById(R.id.work_rate_et).performClick();
        ShadowActivity.IntentForResult started = shadowOf(week).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        Intent edit = started.intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // The editor's views are found by kind and label rather than by id: the first EditText
        // takes the text, and the view labelled 完成 confirms it.
        View root = editor.findViewById(android.R.id.content);
        ((EditText) find(root, null)).setText(text);
        find(root, "完成").performClick();
        // The editor's result is handed back to the week, and the editor must have finished with
        // RESULT_OK.
        shadowOf(week).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }
}
