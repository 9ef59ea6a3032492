/*
 * Checks that a second login by the same user kicks the running app to KickActivity, and that the
 * kick screen's relogin button leads back to LoginAcitvity. setUp resets the local IM server and
 * registers one user. The test logs that user in through ImLogin, then opens a raw socket to the
 * host and port the client config names. Over that socket it sends a login iq carrying the
 * config's access token. Only after the server answers with a result does it wait for
 * MainActivity's next started screen.
 */
package com.pingan.imui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.login.activity.KickActivity;
import com.pingan.imui.login.activity.LoginAcitvity;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A second login of the same user elsewhere kicks the app: MainActivity shows KickActivity. */
@RunWith(RobolectricTestRunner.class)
public class KickTest {

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        // reset runs before addUser so the test starts from a server holding only this user.
        im = LocalServer.start().im;
        im.reset();
        im.addUser("wangwu0003", "王五");
    }

    @Test
    public void secondLoginOfTheSameUserShowsKickActivity() throws Exception {
        MainActivity main = ImLogin.as("wangwu0003");

        // another device logs in as the same user on the stanza socket, as the SDK does
        IMClientConfig config = IMClientConfig.getInstance();
        // try-with-resources keeps the second connection open until the kick has been checked, and
        // closes it afterwards.
        try (Socket other = new Socket(config.getConnectionConfig().getHost(), config.getConnectionConfig().getPort())) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), "UTF-8");
            out.write("<iq type=\"set\" id=\"login_2\"><query xmlns=\"paic:iq:login\"><username>wangwu0003</username>"
                    + "<accesstoken>" + config.getAccesstoken() + "</accesstoken></query></iq>\n");
            out.flush();
            // readLine blocks until the server's first reply line arrives; the raw reply is the
            // assert message, so a refused login shows its text on failure.
            String reply = new BufferedReader(new InputStreamReader(other.getInputStream(), "UTF-8")).readLine();
            assertTrue(reply, reply.contains("type=\"result\""));

            // waitFor keeps polling, because the kick reaches MainActivity only after the server
            // has pushed it over the first connection.
            Intent kick = ImLogin.waitFor(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(KickActivity.class.getName(), kick.getComponent().getClassName());
            // The kick intent is built into a real KickActivity so its relogin view exists and can
            // be touched.
            KickActivity kicked = Robolectric.buildActivity(KickActivity.class, kick).setup().get();
            Start.screenshot(kicked.getWindow().getDecorView(), "im_kick");
            Screens.touch(kicked.findViewById(R.id.imui_kick_relogin)); // 重新登录
            // Touching relogin must start LoginAcitvity from the kick screen itself.
            assertEquals(LoginAcitvity.class.getName(), shadowOf(kicked).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
