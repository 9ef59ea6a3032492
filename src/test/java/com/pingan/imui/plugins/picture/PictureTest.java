/*
 * Follows one picture through the chat. It is sent by feeding ChatActivity the album's result
 * directly, opened full-size in PictureActivity, and saved to the phone through the long-press
 * menu. It is then sent a second time. setUp seeds a user with one friend and reports external
 * storage as mounted for the save step, which writes under FileUiUtil.COPY_FILE_PATH. The last
 * step checks that both sends reach the friend's offline queue on the server.
 */
package com.pingan.imui.plugins.picture;

import static com.pingan.imui.ImLogin.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.messageitems.ChatFunctionMenuItemFactory;
import com.pingan.imui.plugins.photoalbum.PhotoAlbumActivity;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import uk.co.senab.photoview.PhotoView;

/** Pictures: a chat picture opens large, and a long press saves it to the phone's album. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
        im.addUser("lisi0002", "李四");
        im.addFriend("zhangsan01", "lisi0002");
        // External storage is reported as mounted before the test runs, for the save step that
        // writes to FileUiUtil.COPY_FILE_PATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        ImLogin.out();
    }

    @Test
    public void chatPictureOpensLargeAndIsSavedToTheAlbum() throws Exception {
        ChatActivity chat = ImLogin.chatWithFirstFriend(ImLogin.as("zhangsan01"));
        // The PNG lives in the cache directory; its bytes are later compared with the saved copy.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc); // a picture that shows on the black viewer
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment(chat).onFunctionMenuClick(ChatFunctionMenuItemFactory.createMenuItem(1)); // the menu's "photo"
        // The album screens are not run here: the test answers the album request itself with
        // RESULT_OK and a one-path SELECT_PHOTO_LIST, the shape PhotoAlbumActivity returns.
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra(PhotoAlbumActivity.ResultParam.SELECT_PHOTO_LIST, new String[] {picture.getPath()}));
        ListAdapter messages = messages(chat);
        // Checking both the count and the type keeps another kind of message from passing as the
        // picture.
        assertTrue(until(() -> messages.getCount() == 1 && messages.getItem(0) instanceof ChatMessageImage));

        // tap the picture in the chat → the large view
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_listview);
        // The child index skips header views: the first message follows getHeaderViewsCount
        // headers, shifted back by the first visible position.
        View row = ImLogin.waitFor(() -> list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
        Screens.touch(row.findViewById(R.id.framelayout_container));
        Intent large = shadowOf(chat).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), large.getComponent().getClassName());
        PictureActivity view = Robolectric.buildActivity(PictureActivity.class, large).setup().get();
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_picture);
        // One page, because the chat holds one picture.
        assertEquals(1, pager.getAdapter().getCount());
        PhotoView shown = ImLogin.waitFor(() -> (PhotoView) pager.findViewById(R.id.photoview_show_picture));
        // The shown picture's display rectangle must be as wide as the pager, within 1 pixel.
        assertEquals("the picture is scaled to the screen's width", pager.getWidth(), shown.getDisplayRect().width(), 1f);
        Start.screenshot(view.getWindow().getDecorView(), "im_picture");

        // long press → 保存到手机 (PhotoView reports long presses from its gesture detector to the pager
        // adapter's listener, which calls this)
        view.onImgLongClick();
        popupItem("保存到手机");
        assertEquals("图片已保存到手机相册", ShadowToast.getTextOfLatestToast());
        // The saved folder must hold exactly one file, byte-identical to the source picture.
        File[] saved = new File(FileUiUtil.COPY_FILE_PATH).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved[0].toPath()));
        // The first broadcast must ask the media scanner to scan the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // the next picture goes up with the upload token kept from the first
        fragment(chat).onFunctionMenuClick(ChatFunctionMenuItemFactory.createMenuItem(1));
        // The second album request is answered the same way as the first, with the same file.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PhotoAlbumActivity.ResultParam.SELECT_PHOTO_LIST, new String[] {picture.getPath()}));
        // Two offline messages for lisi0002 mean both the first and the second picture reached the
        // server.
        assertTrue(until(() -> im.offlineMessages("lisi0002").size() == 2));
    }

    private static AbstractChatFragment fragment(ChatActivity chat) {
        // The chat's messages live in its first fragment, whose function menu starts the album.
        return (AbstractChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
    }

    private static ListAdapter messages(ChatActivity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.chat_msg_listview)).getAdapter();
        // Unwraps a header adapter so counts and items cover messages only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps the item of the bottom menu shown last. */
    private static void popupItem(String item) {
        // getLatestPopupWindow returns the window the long press showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.pop_layout);
        // Scans the menu's direct children for a TextView with exactly that text; the first match
        // is clicked and ends the search, and no match fails the test.
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }
}
