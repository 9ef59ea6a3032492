/*
 * Asks the system camera for a photo, saves the returned Bitmap as card.jpg in the cache
 * directory, runs CardRecognizer on that file and passes the name, department, phone and email on
 * to the next screen. Everything after the capture happens in onActivityResult, keyed by the two
 * request codes. A missing camera app, a cancelled capture, a missing Bitmap or a failed save each
 * end the screen; the first and the last also show a toast.
 */
package com.pingan.eztpro.activity.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cardscan.CardRecognizer;
import com.pingan.eztpro.activity.PersonalCustomActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.CamerCardDto;
import com.pingan.eztpro.util.H5Url;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * 名片扫描：用相机拍下名片，识别出姓名、部门、电话和邮箱。
 * jumpType 为 "native" 时带着识别结果打开新建个人客户页（返回后以 1111 结束本页）；
 * 传入 accountId 时打开 H5 新增联系人页。
 */
public class CameraActivity extends FcBaseFragmentActivity {
    /**
     * Request codes that tell the camera result apart from the result of the new personal customer
     * screen.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PERSONAL_CUSTOMER = 2002;

    private String jumpType;
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpType = getIntent().getStringExtra("jumpType");
        accountId = getIntent().getStringExtra("accountId");
        // When the activity is recreated, the capture request is already outstanding, so it is not
        // started a second time; its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles the capture intent.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the personal customer screen returns, this screen finishes with result 1111.
        if (requestCode == REQUEST_PERSONAL_CUSTOMER) {
            setResult(1111);
            finish();
            return;
        }
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        // Without an output Uri, ACTION_IMAGE_CAPTURE returns a small Bitmap under the "data"
        // extra; anything else is treated as a cancel.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null
                || !(data.getExtras().get("data") instanceof Bitmap)) {
            finish();
            return;
        }
        String path = savePhoto((Bitmap) data.getExtras().get("data"));
        if (path == null) {
            Toast.makeText(this, "名片识别失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CardRecognizer.Card card = CardRecognizer.recognize(path);
        CamerCardDto ccd = new CamerCardDto();
        ccd.name = card.name;
        ccd.dept = card.dept;
        ccd.phone = card.phone;
        ccd.email = card.email;
        showCard(ccd);
    }

    private String savePhoto(Bitmap bitmap) {
        // The file name is fixed, so each scan overwrites the previous photo.
        File file = new File(getCacheDir(), "card.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private void showCard(CamerCardDto ccd) {
        // Any jumpType other than "native", including null, goes to the H5 page, which receives
        // only the name and phone.
        if ("native".equals(jumpType)) {
            Intent intent = new Intent(this, PersonalCustomActivity.class);
            intent.putExtra("editModle", 0);
            intent.putExtra("ccd", ccd);
            intent.putExtra("from", "fromCard");
            startActivityForResult(intent, REQUEST_PERSONAL_CUSTOMER);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", H5Url.BaseUrl + "ecpub/addContacts.html?accountId=" + accountId
                    + "&source=i&name=" + encode(ccd.name) + "&from=fromCard&mobiles=" + encode(ccd.phone));
            startActivity(intent);
            finish();
        }
    }

    /**
     * URL-encodes as UTF-8 and returns the input unchanged if encoding throws; a null value throws
     * inside encode and so comes back as null.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
