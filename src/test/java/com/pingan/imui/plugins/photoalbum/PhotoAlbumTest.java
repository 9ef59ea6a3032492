/*
 * Walks the photo-picking flow from a chat. The function menu's photo item starts
 * PhotoAlbumActivity, its one album opens PhotoActivity, and the chosen photo travels back up the
 * chain to ChatActivity, which sends it. setUp writes a 16×16 PNG to the cache directory and
 * registers MediaStoreStandIn under the MediaStore authority, so every media query sees exactly
 * that one file in the album Camera. Robolectric does not deliver activity results by itself, so
 * giveResult bridges each hop, passing the finished screen's result code and intent to the screen
 * that started it. openTheAlbum keeps chat and albums in fields for that bridging.
 */
package com.pingan.imui.plugins.photoalbum;

import static com.pingan.imui.ImLogin.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.messageitems.ChatFunctionMenuItemFactory;
import com.pingan.imui.plugins.picture.PictrueChooseActivity;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing photos: the chat's photo menu → the phone's albums → a photo (in the grid or its large view) → sent in the chat. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    private ImServer im;
    private File photo;
    private ChatActivity chat;
    private PhotoAlbumActivity albums;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
        im.addUser("lisi0002", "李四");
        im.addFriend("zhangsan01", "lisi0002");
        // The PNG must exist on disk: its path is what the media query returns and what the sent
        // message is later checked against.
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The field is static because Robolectric creates the provider instance itself; the path
        // must be set before the provider is built.
        MediaStoreStandIn.photo = photo.getPath();
        // Registering under MediaStore.AUTHORITY routes content queries on media-store URIs to
        // MediaStoreStandIn.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
    }

    /** Stand-in for the phone's media store (a device): one photo (or video), in the album "Camera". */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Path returned in the DATA column and, as a file name, in DISPLAY_NAME; setUp sets it
         * before any query.
         */
        public static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, in the caller's order, and one row,
            // whatever the URI, selection, arguments or sort order.
            MatrixCursor images = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // Each column is filled by name: _ID gives 7, BUCKET_ID 1, BUCKET_DISPLAY_NAME
                // Camera, DATA the photo path, DISPLAY_NAME its file name, and any other column 0.
                // A projection of _ID and DATA therefore yields the row {"7", ".../IMG_0001.png"}.
                row[i] = MediaStore.Images.Media._ID.equals(column) ? "7"
                        : MediaStore.Images.Media.BUCKET_ID.equals(column) ? "1"
                        : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? "Camera"
                        : MediaStore.Images.Media.DATA.equals(column) ? photo
                        : MediaStore.Images.Media.DISPLAY_NAME.equals(column) ? new File(photo).getName() : "0";
            }
            images.addRow(row);
            return images;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started, so the framework accepts it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() throws Exception {
        // ImLogin.out runs after every test, whether it passed or failed.
        ImLogin.out();
    }

    /** The chat's photo menu → the albums → the album "Camera": its photo grid. */
    private PhotoActivity openTheAlbum() throws Exception {
        // chat is kept in a field so the album's result can later be handed back to it.
        chat = ImLogin.chatWithFirstFriend(ImLogin.as("zhangsan01"));
        ((AbstractChatFragment) chat.getSupportFragmentManager().getFragments().get(0))
                .onFunctionMenuClick(ChatFunctionMenuItemFactory.createMenuItem(1)); // the menu's "photo"
        // albums is kept in a field as well, because the grid's result goes back to it.
        albums = next(chat, PhotoAlbumActivity.class);
        ListView albumList = (ListView) albums.findViewById(R.id.album_listview);
        // until polls because the adapter may be set or filled after setup returns; exactly one
        // album is expected, since every row the provider returns is in bucket 1.
        assertTrue(until(() -> albumList.getAdapter() != null && albumList.getAdapter().getCount() == 1));
        View album = shownRow(albumList, 0);
        // The album row shows the bucket name and its photo count, here one.
        assertEquals("Camera ( 1 )", ((TextView) album.findViewById(R.id.photoalbum_item_name)).getText().toString());
        Start.screenshot(albums.getWindow().getDecorView(), "im_photo_albums");
        // Touching row 0 starts PhotoActivity for that album, which next then builds.
        Screens.touchRow(albumList, 0);
        PhotoActivity grid = next(albums, PhotoActivity.class);
        Start.screenshot(grid.getWindow().getDecorView(), "im_photo_grid");
        return grid;
    }

    @Test
    public void photoChosenFromAnAlbumIsSentInTheChat() throws Exception {
        PhotoActivity grid = openTheAlbum();
        GridView photos = (GridView) grid.findViewById(R.id.photo_gridview);
        // One cell, because the provider returns a single row.
        assertEquals(1, photos.getAdapter().getCount());
        // Touching the thumbnail ticks the photo, so the title button has one photo to confirm.
        Screens.touch(shownRow(photos, 0).findViewById(R.id.photo_img_view));
        Screens.touch(grid.findViewById(R.id.btn_right_title)); // 确定(1)
        assertTrue(grid.isFinishing());
        // Results are bridged by hand in order: grid to albums, then albums to chat; each screen
        // must have finished with its result set before it is handed on.
        giveResult(albums, grid);
        assertTrue(albums.isFinishing());
        giveResult(chat, albums);

        ListAdapter a = ((ListView) chat.findViewById(R.id.chat_msg_listview)).getAdapter();
        // The chat list may wrap its adapter in a HeaderViewListAdapter, so the wrapped adapter is
        // unwrapped to count messages only.
        ListAdapter messages = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        // until waits for the chat to add the image message.
        assertTrue(until(() -> messages.getCount() == 1));
        // The image message keeps the path of the file that was chosen.
        assertEquals(photo.getPath(), ((ChatMessageImage) messages.getItem(0)).getmLocalPath());
    }

    @Test
    public void photoTickedInTheLargeViewComesBackTickedToTheGrid() throws Exception {
        PhotoActivity grid = openTheAlbum();
        GridView photos = (GridView) grid.findViewById(R.id.photo_gridview);
        // A long press, unlike a touch, opens the large view of the photo.
        shownRow(photos, 0).findViewById(R.id.photo_img_view).performLongClick();
        PictrueChooseActivity large = next(grid, PictrueChooseActivity.class);
        Start.screenshot(large.getWindow().getDecorView(), "im_photo_large");
        // The tick is made in the large view, then back finishes it with the tick as its result.
        Screens.touch(large.findViewById(R.id.imageview_check));
        large.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(large.isFinishing());
        giveResult(grid, large);
        // Once the result is received, the grid counts one selection and its title button shows
        // the count.
        assertEquals(1, grid.getSelectSize());
        assertEquals("确定(1)", ((TextView) grid.findViewById(R.id.btn_right_title)).getText().toString());
    }

    @Test
    public void photoTickedThenLeftWithBackIsStillChosenWhenTheAlbumIsConfirmedLater() throws Exception {
        PhotoActivity grid = openTheAlbum();
        Screens.touch(shownRow((GridView) grid.findViewById(R.id.photo_gridview), 0).findViewById(R.id.photo_img_view));
        grid.onBackPressed(); // back to the albums without 确定
        // Back finishes the grid; passing its result to albums must not finish albums, since
        // nothing was confirmed.
        giveResult(albums, grid);
        assertFalse(albums.isFinishing());
        Screens.touchRow((ListView) albums.findViewById(R.id.album_listview), 0);
        // Reopening the album builds a new PhotoActivity, which must still hold the earlier tick
        // for 确定 to return it.
        PhotoActivity again = next(albums, PhotoActivity.class);
        Screens.touch(again.findViewById(R.id.btn_right_title)); // 确定
        giveResult(albums, again);
        assertTrue(albums.isFinishing());
        // The albums screen returns the photo path under SELECT_PHOTO_LIST, the extra the chat
        // accepts.
        assertArrayEquals(new String[] {photo.getPath()},
                shadowOf(albums).getResultIntent().getStringArrayExtra(PhotoAlbumActivity.ResultParam.SELECT_PHOTO_LIST));
    }

    /** The list's or grid's row at the position as it shows on screen. */
    private static View shownRow(AbsListView list, int position) throws Exception {
        // getChildAt indexes the children on screen, so the adapter position is shifted by the
        // first visible one; position 0 with first visible 0 is child 0. waitFor retries while
        // layout has not created the child yet.
        return ImLogin.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes the shadow's next started intent; the class check fails the test if a
        // different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built and set up from that intent so its views exist and it sees the same
        // extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    private static void giveResult(Activity host, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // finished's own start intent identifies the request; receiveResult delivers it to host's
        // onActivityResult with the code and data that finished set.
        shadowOf(host).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
