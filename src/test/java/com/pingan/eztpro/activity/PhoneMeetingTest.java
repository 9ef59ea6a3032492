/*
 * Opens PhoneMeetingActivity from an intent that carries the page URL, then calls the Metting_js
 * object the activity registered as "android" the way the page does. The calls cover the title, a
 * directory search, contact details, the single sign-on token and the phone number. Results come
 * from the meeting backend set up through Meetings, and they return to the page as javascript:
 * URLs. callback waits for each of them before the next bridge call, because the WebView keeps
 * only the latest URL it loaded.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.Metting_js;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.ui.metting.Meetings;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.AppBackend;
import com.pingan.server.MeetingBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The H5 phone-meeting page. Nothing in the app starts it; it is registered in the manifest and
 * opened here by an intent with its url. The page's bridge calls are made as the page makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    /** The javascript: URL the page was called back with, once one for the callback has been loaded. */
    private static String callback(ShadowWebView web, String name) throws Exception {
        // The callable gives null until the last loaded URL is a call of the named function, then
        // hands that URL back.
        return await(() -> {
            String url = web.getLastLoadedUrl();
            return url != null && url.startsWith("javascript:" + name + "(") ? url : null;
        });
    }

    @Test
    public void thePageSearchesTheDirectoryAndGetsItsSingleSignOn() throws Exception {
        // The logged-in account's umId is what the expected single sign-on token is looked up by.
        AppBackend.Account me = Meetings.login();
        MeetingBackend server = Meetings.server();
        // An organisation and one person in it are seeded, so that a search for "李" finds 李强 along
        // with his org name.
        server.addOrg("ZQ", "平安证券", "1", null);
        server.addPerson("LIQIANG", "李强", "ZQ", "13900000002", "021-38630000", null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneMeetingActivity.class);
        intent.putExtra("url", H5Url.BaseUrl + "ecpub/phoneMeeting.html");
        PhoneMeetingActivity page = Robolectric.buildActivity(PhoneMeetingActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.page_webview));
        // The activity appends appSession with the session id to the URL it was given before
        // loading it.
        assertEquals(H5Url.BaseUrl + "ecpub/phoneMeeting.html?appSession=" + AppState.result.getsId(), web.getLastLoadedUrl());
        Metting_js bridge = (Metting_js) web.getJavascriptInterface("android");

        bridge.changeTitle("电话会议");
        assertEquals("电话会议", ((TextView) page.findViewById(R.id.page_title_tv)).getText().toString());

        bridge.searchcontact("李", "found");
        String found = callback(web, "found");
        assertTrue(found, found.contains("李强") && found.contains("LIQIANG") && found.contains("平安证券"));

        bridge.searchcontactdetails("LIQIANG", "details");
        String details = callback(web, "details");
        // The office number is stored as "021-38630000" and comes back without its dash.
        assertTrue(details, details.contains("13900000002") && details.contains("02138630000"));

        bridge.getPasession("sso");
        String sso = callback(web, "sso");
        // This callback quotes its argument with double quotes and prefixes the token with
        // PASESSION=.
        assertEquals("javascript:sso(\"PASESSION=" + server.ssoToken(me.umId) + "\")", sso);

        bridge.getPhoneNumber("phone");
        assertEquals("javascript:phone(\"" + LoggedIn.PHONE + "\")", callback(web, "phone"));
        Start.screenshot(page.getWindow().getDecorView(), "phone_meeting");
        Screens.touch(page.findViewById(R.id.page_title_back_btn)); // the page cannot go back: the screen closes
        assertTrue(page.isFinishing());
    }
}
