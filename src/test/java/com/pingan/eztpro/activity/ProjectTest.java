/*
 * Drives an internal user's project screens under Robolectric against a local CRM backend that
 * setUp seeds. Each test reaches a native screen the way the web pages do, through the JavaScript
 * bridge of a WebViewActivity. It then checks either the Intent that screen starts next or the
 * rows it lists. openSearch and rows serve the search tests: the first builds the search activity
 * from the page's right button, and the second collects the ProjectDto rows once the list is shown
 * and filled. In the seeded org tree, B1 sits under A1 and the user leads A1, so B1's member
 * counts as a subordinate.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.pingan.eztpro.Android_Js;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.dto.ProjectDto;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.AppBackend;
import com.pingan.server.CrmBackend;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Projects of an internal user: the project search (his and his subordinates'), a branch's projects, creating one. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
    /**
     * The logged-in account; its umId owns the first project and is expected in the subproject
     * list URL.
     */
    private AppBackend.Account me;
    private CrmBackend crm;

    @Before
    public void setUp() throws Exception {
        me = Crm.login();
        crm = Crm.server();
        // A1 is a top region and B1 is a branch whose last argument names A1 as parent. Leading A1
        // puts UM2001 of B1 under the user, while UM9999 is in no part of that tree.
        crm.addOrg("A1", "华南区", "1", "");
        crm.addOrg("B1", "深圳分公司", "2", "A1");
        crm.addMember("B1", "UM2001", "张伟");
        crm.lead(me.umId, "A1");
        crm.addProject(me.umId, "新三板做市项目", "PS1", "陈先生");
        crm.addProject("UM2001", "做市商合作", "PS2", "吴女士", "张伟");
        // This name also contains "做市", yet no result is expected to hold it, since its owner is
        // outside the user's tree.
        crm.addProject("UM9999", "外部做市项目", "PS3", "外人");
    }

    @Test
    public void searchFindsMyAndMySubordinatesProjects() throws Exception {
        SearchProjectActivity search = openSearch();

        // The query matches all three seeded project names, but only two of them come back.
        Crm.search((EditText) search.findViewById(R.id.search_et), "做市");

        List<ProjectDto> rows = rows(search);
        Start.screenshot(search.getWindow().getDecorView(), "project_search");
        // PS3 is left out. The user's own project comes first with ISUNDER "N", then the
        // subordinate's with "Y" and the creator's name.
        assertEquals(2, rows.size());
        assertEquals("新三板做市项目", rows.get(0).getOptyName());
        assertEquals("N", rows.get(0).getISUNDER());
        assertEquals("做市商合作", rows.get(1).getOptyName());
        assertEquals("Y", rows.get(1).getISUNDER());
        assertEquals("张伟", rows.get(1).getCreateName());
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        SearchProjectActivity search = openSearch();

        // A query of blanks only counts as empty, so no search runs and the list stays hidden.
        Crm.search((EditText) search.findViewById(R.id.search_et), "  ");

        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.customer_lv).getVisibility());
    }

    @Test
    public void orgPickerOpensTheBranchsProjectListAndItsSearch() throws Exception {
        // With jumpType "project" the org screen leads to project pages. The org label reading
        // "全部" marks the first load as done before anything is touched.
        final OrgScreenActivity org = Robolectric.buildActivity(OrgScreenActivity.class,
                new Intent().putExtra("jumpType", "project")).setup().get();
        await(() -> "全部".equals(((android.widget.TextView) org.findViewById(R.id.org_tv)).getText().toString()));
        Screens.touch(org.findViewById(R.id.relativeLayout2));
        // After "华南区" is picked, the expected URL below carries orgId=B1 with selectedUserName and
        // selectedUser left empty.
        Crm.pick("华南区");

        Screens.touch(org.findViewById(R.id.search_btn));

        assertEquals(H5Url.BaseUrl + "ecpub/subProjectList.html?umId=" + me.umId + "&orgId=B1&selectedUserName=&selectedUser=",
                nextStarted(org).getStringExtra("url"));
        // The second right button leads to the native search instead, typed "underProject" rather
        // than openSearch's "myProject".
        Screens.touch(org.findViewById(R.id.rightLayout2));
        Intent search = nextStarted(org);
        assertEquals(SearchProjectActivity.class.getName(), Crm.target(search));
        assertEquals("underProject", search.getStringExtra("type"));
    }

    @Test
    public void newProjectAndConfirmedClueOpenTheNewBusinessPage() throws Exception {
        WebViewActivity page = Screens.open(ActivityCalendarTest.page(H5Url.BaseUrl + "list/projectList.html"));
        Android_Js js = Screens.bridge(page);

        js.createProject();
        Intent create = nextStarted(page);
        // CreateProjectActivity only forwards: it starts the new-business page and is already
        // finishing right after setup.
        CreateProjectActivity screen = Robolectric.buildActivity(CreateProjectActivity.class, create).setup().get();
        assertEquals(H5Url.BaseUrl + "ecpub/newBusiness.html", nextStarted(screen).getStringExtra("url"));
        assertTrue(screen.isFinishing());

        // The dialog's positive button ("新建商机") starts the create screen again, now passing the
        // clue on. The page URL then gains clueId=CL7 and isByClue=Y.
        js.cluesAlertView("{\"okButtonText\":\"新建商机\",\"cancelButtonText\":\"查看详情\",\"text\":\"线索已确认\",\"clueId\":\"CL7\"}");
        // Runs the main looper's pending tasks so the dialog this bridge call leads to exists
        // before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create = nextStarted(page);
        screen = Robolectric.buildActivity(CreateProjectActivity.class, create).setup().get();
        assertEquals(H5Url.BaseUrl + "ecpub/newBusiness.html?clueId=CL7&isByClue=Y", nextStarted(screen).getStringExtra("url"));
    }

    /** The project list page's search button, as the page sets it up through the bridge. */
    private static SearchProjectActivity openSearch() throws Exception {
        WebViewActivity page = Screens.open(ActivityCalendarTest.page(H5Url.BaseUrl + "ecpub/eProjectList.html"));
        Android_Js js = Screens.bridge(page);
        // The JSON sets up the page's right button; the search screen it opens receives the hint,
        // type "myProject" and the leader flag. Idling the looper applies this before the click.
        js.gotoSearchPage("{\"url\":\"ecpub/eProjectList4s.html\",\"hint\":\"搜索项目\",\"type\":\"myProject\",\"isLeader\":\"true\"}");
        ShadowLooper.idleMainLooper();
        js.rightButton1.performClick();
        Intent intent = nextStarted(page);
        assertEquals(SearchProjectActivity.class.getName(), Crm.target(intent));
        return Robolectric.buildActivity(SearchProjectActivity.class, intent).setup().get();
    }

    private static List<ProjectDto> rows(SearchProjectActivity search) throws Exception {
        final ListView list = (ListView) search.findViewById(R.id.customer_lv);
        // Waits until the list is visible with at least one item, then copies only the items that
        // are ProjectDto and skips any item of another type.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        List<ProjectDto> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ProjectDto) {
                rows.add((ProjectDto) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }
}
