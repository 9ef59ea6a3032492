/*
 * Shows a contact list where each row has a check mark, a letter header, the name, the phone and a
 * rounded photo, and where only one contact can be selected at a time. getView binds a row through
 * a ViewHolder stored on the recycled view. A row shows its letter header only when it is the
 * first row in the list with that first pinyin letter; getFirstChar finds that row with a linear
 * scan. Photos come from an LRU memory cache keyed by user id. On a cache miss the row shows a
 * placeholder, and an AsyncTask reads the photo blob from the contacts provider, finds the row's
 * image view by its tag inside the ListView and fills it.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.PersonContactDto;
import com.pingan.eztpro.dto.PersonContactPhoneDto;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.view.RoundImageView;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    private List<PersonContactDto> list;
    private Context context;
    private ListView listView;
    private SparseArray<List<PersonContactPhoneDto>> phones;
    private LruCache<Integer, Bitmap> memCache;
    /**
     * Measured in bytes, because sizeOf returns each bitmap's byte count: 1024 * 1024 * 5 =
     * 5,242,880 bytes.
     */
    static final int MEM_CACHE_DEFAULT_SIZE = 1024 * 1024 * 5;// 内存缓存大小
    static final int DISK_CACHE_DEFAULT_SIZE = 1024 * 1024 * 10;// 磁盘缓存大小

    private void initMemCache() {
        memCache = new LruCache<Integer, Bitmap>(MEM_CACHE_DEFAULT_SIZE) {
            // The cache limit counts bytes, not entries. For example, a 100x100 ARGB_8888 bitmap
            // is 40,000 bytes, so about 131 such photos fit before the least recently used one is
            // evicted.
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public ContactsAdapter(List<PersonContactDto> list, Context context, SparseArray<List<PersonContactPhoneDto>> phones) {
        // The list is held by reference, so the selection flags written by setSelected are written
        // into the caller's objects.
        this.list = list;
        this.context = context;
        this.phones = phones;
        initMemCache();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Kept for MyAcyncTask, which searches this ListView for the photo view. The cast requires
        // the parent to be a ListView.
        listView = (ListView) parent;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
            viewHolder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.contact_photo_iv = (RoundImageView) convertView.findViewById(R.id.contact_photo_iv);
            viewHolder.contact_photo_iv.setRectAdius(22 * ScreenUtils.getScreenDensity(context.getApplicationContext()));
            viewHolder.contact_name_tv = (TextView) convertView.findViewById(R.id.contact_name_tv);
            viewHolder.contact_phone_tv = (TextView) convertView.findViewById(R.id.contact_phone_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind, so a recycled row selects the position it currently
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
            }
        });
        if (list.get(position).isSelected()) {
            viewHolder.check_iv.setImageResource(R.drawable.checked);
        } else {
            viewHolder.check_iv.setImageResource(R.drawable.unchecked);
        }
        PersonContactDto pcd = list.get(position);
        // Example: with initials A, A, B, row 0 finds index 0 and shows "A", row 1 also finds
        // index 0 and hides its header, and row 2 shows "B".
        if (!StringHelper.isEmpty(pcd.getFirstPinyin())) {
            int firstIndex = getFirstChar(pcd.getFirstPinyin().charAt(0));
            if (firstIndex == position) {
                viewHolder.title_tv.setVisibility(View.VISIBLE);
                viewHolder.title_tv.setText("" + pcd.getFirstPinyin().charAt(0));
            } else {
                // Hidden explicitly because a recycled view may still have a visible header from
                // another row.
                viewHolder.title_tv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.title_tv.setVisibility(View.GONE);
        }

        viewHolder.contact_name_tv.setText(pcd.getName());
        viewHolder.contact_phone_tv.setText(pcd.getPhone());
        // The tag is the autoboxed user id. onPostExecute looks it up with an equal Integer, so a
        // recycled view that now carries another contact's id is not matched.
        viewHolder.contact_photo_iv.setTag(pcd.getUserId());

        Bitmap bitmap = memCache.get(pcd.getUserId());
        if (bitmap != null) {
            viewHolder.contact_photo_iv.setImageBitmap(bitmap);
        } else {
            // The placeholder replaces any photo left on a recycled view. Each miss starts a new
            // task, so a row scrolled past repeatedly before its photo arrives can start several.
            viewHolder.contact_photo_iv.setImageResource(R.drawable.photo_set);
            new MyAcyncTask(pcd.getUserId()).execute("");
        }
        return convertView;
    }

    class MyAcyncTask extends AsyncTask<String, String, Bitmap> {
        private int contactsId;
        private ImageView iv;

        public MyAcyncTask(int contactsId) {
            this.contactsId = contactsId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            return getContactPhoto(context, contactsId);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The view is looked up when the task finishes, not when it starts. If the row has
            // scrolled away, the lookup returns null and the bitmap is neither shown nor cached,
            // so the next bind loads it again.
            iv = (ImageView) listView.findViewWithTag(Integer.valueOf(contactsId));
            if (iv != null && result != null) {
                iv.setImageBitmap(result);
                memCache.put(contactsId, result);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 设置选中的人员
     *
     * @param position
     */
    private void setSelected(int position) {
        // Clearing every flag before setting one keeps exactly one selected entry;
        // notifyDataSetChanged then redraws all the check marks.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setSelected(false);
        }
        list.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * 获取首字母在列表中第一次出现的位置
     *
     * @param firstChar 第一个字母
     * @return 位置，没有则返回 -1
     */
    private int getFirstChar(char firstChar) {
        // Entries with an empty first pinyin are skipped, since they have no first character.
        int size = getCount();
        // Returns the first index with the same first char, or -1 if there is none. The comparison
        // is exact, so 'a' and 'A' count as different initials.
        for (int i = 0; i < size; i++) {
            String pinyin = list.get(i).getFirstPinyin();
            if (!StringHelper.isEmpty(pinyin) && firstChar == pinyin.charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 从联系人获取头像
     *
     * @param context
     * @param personId
     * @return
     */
    private static Bitmap getContactPhoto(Context context, int personId) {
        // Starts as an empty array, so when no row matches the query the placeholder branch below
        // is taken.
        byte[] data = new byte[0];
        // 查询的URI
        Uri uri = Uri.parse("content://com.android.contacts/data");
        // 查询字段 data15字段存放的是图片的二进制数据
        String where = "raw_contact_id" + " = " + personId + " AND " + "mimetype" + " ='"
                + "vnd.android.cursor.item/photo" + "'";
        Cursor cursor = context.getContentResolver().query(uri, null, where, null, null);
        if (cursor.moveToFirst()) {
            data = cursor.getBlob(cursor.getColumnIndex("data15"));
        }
        cursor.close();
        // A null or empty blob yields the bundled placeholder. decodeByteArray can still return
        // null for bytes it cannot decode, and onPostExecute then skips the result.
        if (data == null || data.length == 0) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_set);
        } else {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    class ViewHolder {
        ImageView check_iv;
        RoundImageView contact_photo_iv;
        TextView contact_name_tv;
        TextView title_tv;
        TextView contact_phone_tv;
    }
}
