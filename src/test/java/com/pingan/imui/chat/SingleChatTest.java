/*
 * Drives the single-chat screen end to end under Robolectric against a local IM server. Each test
 * logs a fresh user in through ImLogin, opens ChatActivity (mostly from the conversation list) and
 * acts on it through touches, dialogs and faked activity results. It then checks both the local
 * message store (PMChatBaseManager) and the stanzas the server holds offline for the recipient.
 * Sends, acknowledgements and deliveries arrive asynchronously, so the checks poll through
 * waitFor, which idles the main looper between tries. Every chat activity a test builds is
 * recorded in opened and torn down by closeChat.
 */
package com.pingan.imui.chat;

import static com.pingan.imui.chat.ImLogin.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.activity.CommonVideoPlayerActivity;
import com.pingan.imui.chat.activity.ForwardMessageActivity;
import com.pingan.imui.chat.adapter.EmojiAdapter;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.ChatBottomView;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuCopy;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuDelete;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuForward;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemImageView;
import com.pingan.imui.chat.views.linkify.LinkMovementMethod;
import com.pingan.imui.chat.views.linkify.LinkifySpan;
import com.pingan.imui.chat.views.linkify.MultiEventLinkifyTextView;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.plugins.photoalbum.PhotoAlbumActivity;
import com.pingan.imui.plugins.photoalbum.PhotoAlbumTest;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Single chat: ChatActivity (ChatFragment) opened from the conversation list after the IM login. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    /**
     * Server handle from LocalServer, reset before each test so users, friendships and offline
     * queues left by an earlier test cannot leak into this one.
     */
    private ImServer im;
    /**
     * The logged-in user's name, new for each test from ImLogin.newName, so the app's local store
     * starts empty.
     */
    private String me;
    /**
     * Controllers of the chat activities this test built, through open or added directly;
     * closeChat pauses, stops and destroys each, and the draft test drives the only one through
     * get(0).
     */
    private final List<ActivityController<ChatActivity>> opened = new ArrayList<>();

    /**
     * Order matters: users must exist before addFriend, and 李四's text is sent before 张三 logs in,
     * so it waits offline and arrives as history on login. Tests that wait for exactly one shown
     * row rely on this message.
     */
    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        me = ImLogin.newName("zs");
        im.addUser(me, "张三");
        im.addUser("lisi0002", "李四");
        im.addFriend(me, "lisi0002");
        im.sendText("lisi0002", me, "你好"); // while 张三 is offline
    }

    @After
    public void closeChat() throws Exception {
        // Each chat is ended so it does not keep receiving messages meant for the next test.
        for (ActivityController<ChatActivity> chat : opened) {
            chat.pause().stop().destroy(); // the chat leaves its session: later tests' messages stay unread
        }
        Thread.sleep(300); // replies still on their way land while this test's app runs
        // Runs now whatever the late arrivals posted during the sleep, so it cannot run inside the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the input bar's buttons, emoji insertion at the cursor, and that a sent text is
     * marked sent and reaches 李四's offline queue exactly once.
     */
    @Test
    public void historyShowsAndTextWithEmojiIsSentOnceTheServerAcknowledges() throws Exception {
        ChatActivity chat = openChatWithLisi();
        // shown lists each message's display text; with only the history message the list prints
        // as "[你好]", and after the send as "[你好, 收到[微笑]]".
        assertEquals("[你好]", waitFor(() -> shown(chat).size() == 1 ? shown(chat).toString() : null));

        EditText input = (EditText) chat.findViewById(R.id.chat_content_et);
        // an empty input: 表情 (with its image) and + beside it, no 发送
        assertEquals(View.GONE, chat.findViewById(R.id.chat_send_msg_btn).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_text_more_btn).getVisibility());
        assertNotNull(((android.widget.ImageButton) chat.findViewById(R.id.chat_text_expression_btn)).getDrawable());
        input.setText("收到");
        input.setSelection(2); // the cursor after the typed text
        Screens.touch(chat.findViewById(R.id.chat_text_expression_btn));
        // The grid is found by its adapter type anywhere under the bottom container; waitFor keeps
        // looking until the panel has been laid out.
        GridView emojis = waitFor(() -> emojiGrid(chat.findViewById(R.id.chat_bottom_container)));
        // Row 0 is the first emoji; the expected "收到[微笑]" shows it goes in as a bracketed code at
        // the cursor set above.
        Screens.touchRow(emojis, 0);
        assertEquals("收到[微笑]", ((EditText) chat.findViewById(R.id.chat_content_et)).getText().toString());
        // With the input empty this button was asserted GONE; it is touched only after text has
        // been entered.
        Screens.touch(chat.findViewById(R.id.chat_send_msg_btn));

        // State 1 is the state the assertion calls sent after the server's acknowledgement.
        BaseChatMessage sent = waitFor(() -> stored("lisi0002", "收到[微笑]", 1));
        assertNotNull("the message is marked sent once the server acknowledges it", sent);
        // 李四 never logs in here, so the delivered message sits in his offline queue; a size of
        // exactly 1 means it was delivered only once.
        assertEquals(1, im.offlineMessages("lisi0002").size());
        assertTrue(im.offlineMessages("lisi0002").get(0).contains("收到[微笑]"));
        assertEquals("[你好, 收到[微笑]]", waitFor(() -> shown(chat).size() == 2 ? shown(chat).toString() : null));
        // Captures the screen with both messages under the name im_single_chat.
        Start.screenshot(chat.getWindow().getDecorView(), "im_single_chat");
    }

    /**
     * zhaoliu09 is not on the server at first, so the send is refused and stored with state -1.
     * Cancelling the resend dialog keeps it failed; once the user exists, confirming resends it to
     * state 1.
     */
    @Test
    public void messageTheServerRefusesIsMarkedFailedAndResendDeliversIt() throws Exception {
        MainActivity main = ImLogin.as(im, me);
        // Opens the chat directly with a user name, the string "friends" and a display name,
        // without going through the conversation list.
        ChatActivity.actionStart(main, "zhaoliu09", "friends", "赵六");
        ChatActivity chat = open(shadowOf(main).getNextStartedActivity());
        ((EditText) chat.findViewById(R.id.chat_content_et)).setText("在吗");
        Screens.touch(chat.findViewById(R.id.chat_send_msg_btn));

        assertNotNull("unknown to the server: failed", waitFor(() -> stored("zhaoliu09", "在吗", -1)));
        // Polls until row 0 shows its fail icon; the message is row 0 because this conversation
        // has no history.
        View failIcon = waitFor(() -> {
            View row = shownRow(chat, 0);
            View icon = row == null ? null : row.findViewById(R.id.chat_send_msg_fail);
            return icon != null && icon.isShown() ? icon : null;
        });
        Start.screenshot(chat.getWindow().getDecorView(), "im_chat_failed");

        Screens.touch(failIcon); // the mark beside the message: 重发该消息？ answered 取消
        // btn2 is the 取消 answer named in the comment above.
        ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn2).performClick();
        // Reads the message from the adapter, not the store, so it checks what the row is bound
        // to.
        assertEquals("still failed, not sending", -1, message(chat, 0).getMsgState());

        // Registering the user is what lets the second try be accepted.
        im.addUser("zhaoliu09", "赵六");
        Screens.touch(failIcon); // asked again, answered 确定
        ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1).performClick();
        assertNotNull(waitFor(() -> stored("zhaoliu09", "在吗", 1)));
        // One stanza only: the refused first try left nothing queued.
        assertEquals(1, im.offlineMessages("zhaoliu09").size());
    }

    /**
     * Sends a picture through the album result and a voice clip through the chat manager, then
     * checks that the file each message's URL names on the server has the local file's bytes.
     */
    @Test
    public void imageAndVoiceGoToTheFileStoreAndTheMessagesCarryTheirUrls() throws Exception {
        ChatActivity chat = openChatWithLisi();
        File picture = picture();
        // Row 0 of the function panel is the photo entry; the album's answer is then faked with an
        // array holding the picture's path.
        Screens.touchRow(functionMenu(chat), 0); // photo, photograph, position, video
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra(PhotoAlbumActivity.ResultParam.SELECT_PHOTO_LIST, new String[] {picture.getPath()}));

        // ChatFragment offers no recorder (getTalkTouchListener is null): a voice clip goes through the
        // chat manager's send, the path the screen's own sends take.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.amr");
        // Any bytes do; the test only compares them with the file the server stores.
        Files.write(clip.toPath(), "#!AMR\nvoice".getBytes("UTF-8"));
        // The voice message gets the same fields the screen fills in on its own sends: packet id,
        // recipient, sender, proto and creation time.
        ChatMessageAudio voice = new ChatMessageAudio();
        voice.setmLocalPath(clip.getPath());
        voice.setmTotalTime(3);
        voice.setMsgPacketId(CommonUtils.getPacketId());
        // The recipient JID is the user name, '@' and the server name kept by PMDataManager.
        voice.setMsgTo("lisi0002@" + PMDataManager.getInstance().getServerName());
        voice.setMsgFrom(PMDataManager.getInstance().getJid());
        voice.setMsgProto(1);
        voice.setMsgCreateCST(System.currentTimeMillis());
        PMChatBaseManager.getInstace().sendChatMessage(voice);

        // Two stanzas: the picture's and the voice clip's.
        assertNotNull(waitFor(() -> im.offlineMessages("lisi0002").size() == 2 ? true : null));
        Map<Integer, byte[]> files = new HashMap<>(); // content type -> the stored file its URL names
        for (String stanza : im.offlineMessages("lisi0002")) {
            // The body is XML-escaped JSON between <body> and </body>; +6 skips the six characters
            // of "<body>". Unescaping &quot; then &amp; turns {&quot;contentType&quot;:1,...} into
            // {"contentType":1,...}. Its content field is itself JSON carrying the file's url.
            JSONObject body = new JSONObject(stanza.substring(stanza.indexOf("<body>") + 6, stanza.indexOf("</body>"))
                    .replace("&quot;", "\"").replace("&amp;", "&"));
            files.put(body.getInt("contentType"), im.file(new JSONObject(body.getString("content")).getString("url")));
        }
        // Content type 1 keys the picture's file and 2 the voice clip's, so each upload is matched
        // to its own message.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), files.get(1));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), files.get(2));
    }

    /** A small PNG in the cache, as the album hands back a picked photo. */
    private static File picture() throws Exception {
        // Written into the app's cache directory, where the album returns the paths of picked
        // photos.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 bitmap compressed to PNG makes a small, valid image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * A shown image row rebound to another message must take over that message's upload progress,
     * keyed by its packet id.
     */
    @Test
    public void imageRowReboundToAnotherUploadingImageShowsThatImagesProgress() throws Exception {
        ChatActivity chat = openChatWithLisi();
        File picture = picture();
        Screens.touchRow(functionMenu(chat), 0);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PhotoAlbumActivity.ResultParam.SELECT_PHOTO_LIST, new String[] {picture.getPath()}));
        // Row 1, after the history text, is the picked picture; the wait holds until it is laid
        // out as an image row and its message reports getIsUpload() == 1.
        ChatMessageItemImageView row = waitFor(() -> shownRow(chat, 1) instanceof ChatMessageItemImageView
                && message(chat, 1).getIsUpload() == 1 ? (ChatMessageItemImageView) shownRow(chat, 1) : null);

        ChatMessageImage next = new ChatMessageImage(); // another image, still uploading
        next.setmLocalPath(picture.getPath());
        next.setMsgPacketId(CommonUtils.getPacketId());
        next.setMsgTo("lisi0002@" + PMDataManager.getInstance().getServerName());
        next.setMsgFrom(PMDataManager.getInstance().getJid());
        next.setMsgProto(1);
        next.setIsUpload(2);
        next.setMsgCreateCST(System.currentTimeMillis());
        row.refreshView(next, null, null, false); // as the list's adapter rebinds a shown row to another message
        // The listener is looked up by packet id through a newly created HttpUploadOrDownload, so
        // finding one shows the row registered itself for next's id when it was rebound.
        HttpUploadOrDownload.ProgressNotifyListener progress =
                new HttpUploadOrDownload(PMChatBaseManager.getInstace()).getNotifyListener(next.getMsgPacketId());
        assertNotNull("the row listens for the upload of the image it now shows", progress);
        // Progress 30 becomes the text "30%" once the main looper runs the posted update.
        progress.notifyProgress(next.getMsgPacketId(), 30f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30%", ((TextView) row.findViewById(R.id.progress)).getText().toString());
    }

    /**
     * The gallery pick must reject clips over the limit with a toast, ask before sending one that
     * fits, deliver its bytes, and open the player from its row.
     */
    @Test
    public void videoFromTheGalleryIsCheckedSentAndPlaysFromItsRow() throws Exception {
        ChatActivity chat = openChatWithLisi();
        // Waiting for the history first puts the video at row 1.
        assertNotNull(waitFor(() -> shown(chat).size() == 1 ? true : null));
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 4096 zero bytes, the 4 KB the send dialog reports.
        Files.write(video.toPath(), new byte[4096]);
        // 12000 ms is 12 s, under the 45 s limit.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        PhotoAlbumTest.MediaStoreStandIn.photo = video.getPath();
        // Each pick below returns the same content URI and only the static photo field changes
        // between picks, so that field decides which file the chat checks.
        Robolectric.buildContentProvider(PhotoAlbumTest.MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        GridView functions = functionMenu(chat); // stays open after each pick
        // 60000 ms and 90000 ms, both above 45000.
        for (String length : new String[] {"60000", "90000"}) { // a minute, a minute and a half: over the 45 s limit
            File tooLong = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long" + length + ".mp4");
            Files.write(tooLong.toPath(), new byte[4096]);
            ShadowMediaMetadataRetriever.addMetadata(tooLong.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, length);
            PhotoAlbumTest.MediaStoreStandIn.photo = tooLong.getPath();
            Screens.touchRow(functions, 3);
            // Cleared before the result so the latest toast can only come from this pick.
            ShadowToast.reset();
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/video/media/7")));
            // The length is the assertion's message, so a failure names which clip slipped
            // through.
            assertEquals(length, "视频太大，无法发送", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        }
        // Back to the 12 s clip for the pick that should succeed.
        PhotoAlbumTest.MediaStoreStandIn.photo = video.getPath();

        Screens.touchRow(functions, 3);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The pick asks the gallery for external video content.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // Polls until the confirmation dialog is showing; btn1 is the answer that sends.
        View send = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.findViewById(R.id.imui_dialog_btn1) : null;
        }); // "the video is 4 KB, send it?"
        send.performClick();

        String stanza = waitFor(() -> im.offlineMessages("lisi0002").isEmpty() ? null : im.offlineMessages("lisi0002").get(0));
        JSONObject body = new JSONObject(stanza.substring(stanza.indexOf("<body>") + 6, stanza.indexOf("</body>"))
                .replace("&quot;", "\"").replace("&amp;", "&"));
        // Content type 3 marks a video.
        assertEquals(3, body.getInt("contentType"));
        // The URL in the message names a stored file with the clip's bytes.
        assertArrayEquals(Files.readAllBytes(video.toPath()), im.file(new JSONObject(body.getString("content")).getString("url")));

        assertEquals("[你好, [视频]]", waitFor(() -> shown(chat).size() == 2 ? shown(chat).toString() : null));
        // A tap on the video row's container opens the player with the local file's path in
        // "arg_video_path".
        Screens.touch(waitFor(() -> shownRow(chat, 1)).findViewById(R.id.framelayout_container));
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(CommonVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("arg_video_path"));
        // Building the player proves it sets up with its video surface.
        assertNotNull(Robolectric.buildActivity(CommonVideoPlayerActivity.class, play).setup().get()
                .findViewById(R.id.common_video_player_surface));
    }

    /**
     * A link span in a message's text view, once the view has the chat's own LinkMovementMethod,
     * turns a tap into an ACTION_VIEW intent for that URL.
     */
    @Test
    public void linkInATextMessageOpensOnATapOnceAMovementMethodIsSet() throws Exception {
        ChatActivity chat = openChatWithLisi();
        // The content text view of row 0, the history message.
        MultiEventLinkifyTextView text = (MultiEventLinkifyTextView) waitFor(() -> shownRow(chat, 0)).findViewById(R.id.tv_msg_content);
        SpannableString link = new SpannableString("http://127.0.0.1:8090/news");
        // One LinkifySpan covers the whole text; exclusive bounds keep it from spreading to
        // inserted text.
        link.setSpan(new LinkifySpan(link.toString()), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setNewMovementMethod(new LinkMovementMethod());
        text.setText(link, TextView.BufferType.SPANNABLE); // the span is pressed and cleared in place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays the new text out

        // The tap at the view's centre lands on the span, which covers all the text.
        Screens.touch(text);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the tap reaches the link", open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8090/news", open.getDataString());
    }

    /**
     * Picking the position entry sends the device's last known location as a message.
     */
    @Test
    public void positionSendsTheDevicesLocation() throws Exception {
        ChatActivity chat = openChatWithLisi();
        // Set as the network provider's last known fix, the one the chat reads.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // Row 2 of the function panel is the position entry.
        Screens.touchRow(functionMenu(chat), 2);
        String sent = waitFor(() -> {
            // Looks for a message of content type 4 in state 1, the sent location message.
            for (BaseChatMessage m : PMChatBaseManager.getInstace().getMessageList("lisi0002", 20, 0, false)) {
                if (m.getMsgContentType() == 4 && m.getMsgState() == 1) {
                    return m.getMsgContent();
                }
            }
            return null;
        });
        assertNotNull(sent);
        // The content is "latitude,longitude", for example "31.2304,121.4737" splits into 31.2304
        // and 121.4737; the 1e-4 tolerance allows for rounding or formatting.
        String[] latLon = sent.split(",");
        assertEquals(31.2304, Double.parseDouble(latLon[0]), 1e-4);
        assertEquals(121.4737, Double.parseDouble(latLon[1]), 1e-4);
        // The location is the only message to 李四 in this test, so it is the first stanza.
        assertTrue(im.offlineMessages("lisi0002").get(0).contains(sent));
    }

    /**
     * Long-press menu on the history message: copy puts its text on the clipboard, and delete
     * removes it from both the list and the store.
     */
    @Test
    public void copyAndDeleteFromTheMessageMenu() throws Exception {
        ChatActivity chat = openChatWithLisi();
        assertNotNull(waitFor(() -> shown(chat).size() == 1 ? true : null));

        // The menu item is found by the title the menu class itself reports, so the test follows
        // that class rather than a fixed string.
        longPress(waitFor(() -> shownRow(chat, 0)).findViewById(R.id.framelayout_container));
        Screens.touch(menuItem(new LongClickMenuCopy().getMenuTitle()));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", clipboard.getText().toString());

        longPress(waitFor(() -> shownRow(chat, 0)).findViewById(R.id.framelayout_container));
        Screens.touch(menuItem(new LongClickMenuDelete().getMenuTitle()));
        // The list must empty as well as the store.
        assertNotNull(waitFor(() -> shown(chat).isEmpty() ? true : null));
        assertTrue(PMChatBaseManager.getInstace().getMessageList("lisi0002", 20, 0, false).isEmpty());
    }

    /**
     * With the chat open, a new message from 李四 is added to the list live and is not queued
     * offline for 张三, who is online.
     */
    @Test
    public void messageFromTheOtherUserArrivesLiveInTheOpenChat() throws Exception {
        ChatActivity chat = openChatWithLisi();
        assertNotNull(waitFor(() -> shown(chat).size() == 1 ? true : null));
        im.sendText("lisi0002", me, "马上到");
        assertEquals("[你好, 马上到]", waitFor(() -> shown(chat).size() == 2 ? shown(chat).toString() : null));
        // An empty offline queue shows the message went straight to the logged-in client.
        assertTrue(im.offlineMessages(me).isEmpty());
    }

    /**
     * With the conversation list paused and stopped, a new message posts a notification; a message
     * from a stranger still adds a conversation row.
     */
    @Test
    public void messageWhileTheAppIsAwayFromTheListShowsANotification() throws Exception {
        MainActivity main = ImLogin.as(im, me);
        // Pausing and stopping through Instrumentation puts the list in the background as if the
        // user had left it.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        im.sendText("lisi0002", me, "晚上见");
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : true));

        im.addUser("zhaoliu04", "赵六"); // not 张三's friend: the local friends list has no row for him
        im.sendText("zhaoliu04", me, "在吗");
        ListView list = (ListView) main.findViewById(R.id.lv_friend_list);
        assertNotNull(waitFor(() -> list.getCount() == 3 ? true : null)); // header, 李四, zhaoliu04
    }

    /**
     * A message for the open chat shows in it and posts nothing, while a message from another
     * friend posts a notification whose ticker is the sender's name, a full-width colon and the
     * text.
     */
    @Test
    public void messageInTheOpenChatMakesNoNotificationWhileAnotherChatsDoes() throws Exception {
        im.addUser("wangwu03", "王五");
        im.addFriend(me, "wangwu03");
        ChatActivity chat = openChatWithLisi();
        im.sendText("lisi0002", me, "马上到");
        assertEquals("[你好, 马上到]", waitFor(() -> shown(chat).size() == 2 ? shown(chat).toString() : null));
        im.sendText("wangwu03", me, "开会了");
        android.app.NotificationManager nm = (android.app.NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is expected to be 王五's, since 李四's message, which came earlier,
        // should have posted none.
        android.app.Notification n = waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
        assertEquals("王五：开会了", n.tickerText.toString());
    }

    /**
     * Forwarding a message shows the chosen conversations with a working search, then delivers the
     * message to the picked one.
     */
    @Test
    public void forwardSendsTheMessageToTheChosenConversation() throws Exception {
        im.addUser("wangwu03", "王五");
        im.addFriend(me, "wangwu03");
        // The 5 ms pauses give the two conversations distinct times, with 王五's older than 李四's.
        Thread.sleep(5);
        im.sendText("wangwu03", me, "在"); // 王五's conversation is older than 李四's
        Thread.sleep(5);
        im.sendText("lisi0002", me, "会议室B");
        // Two conversations, so the list shows three rows with its header.
        ChatActivity chat = openChatWithLisi(2);
        assertNotNull(waitFor(() -> shown(chat).size() == 2 ? true : null));

        // The forward action is run straight from its menu class on 会议室B, row 1, with the chat
        // fragment.
        new LongClickMenuForward().click(message(chat, 1), fragment(chat));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class, pick).setup().get();
        ListView targets = (ListView) forward.findViewById(R.id.oldchat_list);
        // Both conversations are offered; 王五's older one is at position 1.
        assertNotNull(waitFor(() -> targets.getCount() == 2 ? true : null));
        assertEquals("wangwu03", ((ChatConversation) targets.getItemAtPosition(1)).getmUsername());
        ((EditText) forward.findViewById(R.id.search_chat)).setText("王");
        assertEquals(1, targets.getCount());
        Screens.touch(forward.findViewById(R.id.forward_search_delete));
        assertEquals(2, targets.getCount());
        Start.screenshot(forward.getWindow().getDecorView(), "im_forward");
        // Picks 王五 and confirms with btn1; the forward screen then starts a chat, which open
        // builds so its send happens.
        Screens.touchRow(targets, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1).performClick();

        open(shadowOf(forward).getNextStartedActivity());
        assertNotNull(waitFor(() -> stored("wangwu03", "会议室B", 1)));
        assertTrue(im.offlineMessages("wangwu03").get(0).contains("会议室B"));
    }

    /**
     * A saved draft must be replaced, not kept, when the input is emptied before leaving the chat
     * again.
     */
    @Test
    public void draftEmptiedAfterItWasSavedIsSavedEmpty() throws Exception {
        ChatActivity chat = openChatWithLisi();
        EditText input = (EditText) chat.findViewById(R.id.chat_content_et);
        input.setText("明天见");
        // Pausing the chat is what saves the draft.
        opened.get(0).pause(); // leaving the chat keeps the draft
        assertNotNull(waitFor(() -> "明天见".equals(PMChatBaseManager.getInstace().getDraft("lisi0002")) ? true : null));
        opened.get(0).resume();
        input.setText("");
        opened.get(0).pause();
        assertNotNull("the emptied input replaces the saved draft",
                waitFor(() -> TextUtils.isEmpty(PMChatBaseManager.getInstace().getDraft("lisi0002")) ? true : null));
        // Resumed so the chat is in the resumed state closeChat pauses it from.
        opened.get(0).resume();
    }

    /**
     * A message handed to the chat on start is sent once; after the activity is recreated it must
     * not be sent again with the next text.
     */
    @Test
    public void forwardedMessageIsSentOnceThoughTheChatIsRecreated() throws Exception {
        MainActivity main = ImLogin.as(im, me);
        ChatMessageText forwarded = new ChatMessageText();
        forwarded.setMsgContent("会议室B");
        ChatActivity.actionStart(main, "lisi0002", "friends", "李四", forwarded);
        // The controller is kept so the test can call recreate on it; it is added to opened for
        // closeChat.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        opened.add(chat);
        assertNotNull(waitFor(() -> stored("lisi0002", "会议室B", 1)));

        chat.recreate(); // the phone is turned
        ((EditText) chat.get().findViewById(R.id.chat_content_et)).setText("收到");
        Screens.touch(chat.get().findViewById(R.id.chat_send_msg_btn));
        assertNotNull(waitFor(() -> stored("lisi0002", "收到", 1)));
        // Exactly two stanzas: the forwarded message and 收到, with no second copy of the forwarded
        // one.
        assertEquals(2, im.offlineMessages("lisi0002").size());
    }

    /** Logs 张三 in and opens the chat with 李四 from the conversation list (its first row), as a tap on the row does. */
    private ChatActivity openChatWithLisi() throws Exception {
        // Only 李四's conversation exists in the usual set-up.
        return openChatWithLisi(1);
    }

    /**
     * conversations is the number of conversation rows expected under the list's header.
     */
    private ChatActivity openChatWithLisi(int conversations) throws Exception {
        MainActivity main = ImLogin.as(im, me);
        ListView list = (ListView) main.findViewById(R.id.lv_friend_list);
        // Waits for the header plus every conversation, e.g. 3 rows for 2 conversations.
        assertNotNull(waitFor(() -> list.getCount() == 1 + conversations ? true : null));
        // Position 1 is the first conversation under the header; getView builds its row so the
        // click carries a real view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Confirms the clicked row is 李四's before opening the chat.
        assertEquals("lisi0002", intent.getStringExtra(ChatActivity.EXTRA_USERNAME));
        ChatActivity chat = open(intent);
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main); // the chat covers the list
        instrumentation.callActivityOnStop(main);
        return chat;
    }

    /**
     * setup takes the chat through create, start and resume; the controller is recorded for
     * closeChat.
     */
    private ChatActivity open(Intent intent) {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(chat);
        return chat.get();
    }

    /**
     * The chat's only use of it here is as the first fragment in its manager.
     */
    private static AbstractChatFragment fragment(ChatActivity chat) {
        return (AbstractChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
    }

    private static ListAdapter messages(ChatActivity chat) {
        // Unwraps the header adapter so positions count messages only: position 0 is the first
        // message, not the header.
        ListAdapter a = ((ListView) chat.findViewById(R.id.chat_msg_listview)).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static BaseChatMessage message(ChatActivity chat, int i) {
        return (BaseChatMessage) messages(chat).getItem(i);
    }

    /** The message row at i as the list shows it (below the list's header), or null while it is not laid out. */
    private static View shownRow(ChatActivity chat, int i) {
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_listview);
        // Idles 20 ms so a pending layout runs before children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays the list out
        // Child index is header count + i - first visible position; with one header, first visible
        // 0 and i = 1 it is child 2. getChildAt gives null when the row is not laid out.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /** A finger held on the view until its long press fires, then lifted. */
    private static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, since the events go to the root view and are
        // routed like a real finger.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing past the long-press timeout by 100 ms lets the pending long-press callback
        // fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // UP reuses the DOWN time so the two events form one gesture.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item of the long-press menu shown last that reads the title. */
    private static View menuItem(String title) {
        // Reads the menu from the latest popup window; each child is treated as a TextView whose
        // text is its title.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(((android.widget.TextView) menu.getChildAt(i)).getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        // Fails the test when the menu has no item with that title.
        throw new AssertionError("no menu item " + title);
    }

    private static List<String> shown(ChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < messages(chat).getCount(); i++) {
            // Display text, e.g. "[视频]" for a video message, not the raw content.
            out.add(message(chat, i).getShowContent());
        }
        return out;
    }

    /** The stored message of the conversation with that text, when it has that state. */
    private static BaseChatMessage stored(String username, String text, int state) {
        // Scans the conversation's message list (20, 0, false as every caller here passes) and
        // returns the first match of both text and state.
        for (BaseChatMessage m : PMChatBaseManager.getInstace().getMessageList(username, 20, 0, false)) {
            if (text.equals(m.getMsgContent()) && m.getMsgState() == state) {
                return m;
            }
        }
        return null;
    }

    /** The function panel, opened by its button beside the input. */
    private static GridView functionMenu(ChatActivity chat) throws Exception {
        // Touches the + button, then idles for the bottom view's input-method delay so the
        // keyboard closes before the panel is shown.
        Screens.touch(chat.findViewById(R.id.chat_text_more_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChatBottomView.IMPUT_METHOD_DELAY_MILLIS)); // the keyboard goes first
        // Returns the grid only once its container is visible; otherwise waitFor keeps polling.
        return waitFor(() -> chat.findViewById(R.id.chat_function_container).getVisibility() == View.VISIBLE
                ? (GridView) chat.findViewById(R.id.chat_function_grid) : null);
    }

    /** The first page of the expression panel. */
    private static GridView emojiGrid(View v) {
        // Depth-first search for a GridView with an EmojiAdapter, returning the first found; null
        // when none is laid out yet, so waitFor tries again.
        if (v instanceof GridView && ((GridView) v).getAdapter() instanceof EmojiAdapter) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView found = emojiGrid(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
