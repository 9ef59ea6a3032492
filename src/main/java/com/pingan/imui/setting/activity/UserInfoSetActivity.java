/*
 * Shows the signed-in user's profile (avatar, nickname, phone, sex, region and signature) and
 * opens an editor or picker when a row is tapped. Values are read from PMDataManager's cached
 * user; when that cache is empty, a loading dialog is shown and PMUserSetManager is asked to fetch
 * the profile, and its callback posts a Message that handleMessage turns back into a call to
 * initData. Edits made in other activities come back through onActivityResult, which re-reads the
 * cache and refreshes the matching view. A new avatar goes camera or album, then square crop, then
 * upload, and upload results also pass through mHandler before any view is touched. mBackIntent
 * collects a boolean flag for each kind of change made here.
 */
package com.pingan.imui.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.setting.activity.updateuserinfo.UpdateSignatureActivity;
import com.pingan.imui.setting.activity.updateuserinfo.UpdateUserMobilePhoneActivity;
import com.pingan.imui.setting.activity.updateuserinfo.UpdateUserNickNameActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.imui.views.dialog.PupDialog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class UserInfoSetActivity extends BaseActivity implements View.OnClickListener, PMGetUserInfoListener {
	
	private static final String TAG = UserInfoSetActivity.class.getSimpleName();
    /**
     * Extra key under which the region picker returns the chosen region string in its result
     * intent.
     */
    public static final String INTENT_KEY_UPDAEINFO = "updateinfo";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * SELECT_PHOTO_RESULT is the code the crop step reports with.
     */
    public static final int RESULT_UPDATE_NICKNAME = 401;
    public static final int RESULT_SELECT_PHOTOGRAPH = 402;
    public static final int RESULT_SELECT_PHOTOALBUM = 403;
    public static final int SELECT_PHOTO_RESULT = 404;
    public static final int RESULT_CODE_UPDATE_AREA = 2;

    /**
     * Message what values posted by the upload listener and handled in handleMessage.
     */
    private static final int UPDATE_PHOTO_SUCCESS = 405;
    private static final int UPDATE_PHOTO_ERROR = 406;
    private static final int RESULT_UPDATE_SIGNATURE = 407;
    private static final int RESULT_UPDATE_MOBILEPHONE = 408;
    
    /**
     * Created lazily by whichever change happens first, then given a "sex", "nickname" or
     * "userphoto" flag set to true.
     */
    private Intent mBackIntent;
    /**
     * What value posted by the user-info callback and matched first in handleMessage's switch.
     */
    private static final int INIT_USER_INFO = 0;
    private static final int INIT_USER_INFO_SUCCESS = 0;
    private static final int INIT_USER_INFO_ERROR = 0;

    private RoundAngleImageView mUserHeadView;
    private TextView mUserNameView;
    private TextView mMoblePhone;
    private TextView mUserSex;
	private TextView mUserArea;
	private TextView mUserSignature;
	private RelativeLayout userHeadLayout;
    private RelativeLayout userNickNameLayout;
	private RelativeLayout userSexLayout;
	private RelativeLayout userCustomIdLayout;
	private RelativeLayout userAreaLayout;
	private RelativeLayout userSignatureLayout;

    /**
     * Current profile; null until the cache or a fetch supplies it, and onClick refuses to open
     * editors while the cache is empty.
     */
    private FriendsContact mUserInfo;
	/**
	 * Loading dialog shared by the profile fetch and the avatar upload; handleMessage or
	 * doUploddPhoto dismisses it.
	 */
	private Dialog mDealDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_user_information);
		
		// Views must be found before initData fills them and before initListener attaches click
		// handlers to them.
		initView();
		initData();
		initListener();
	}
	
	
	private void initView() {
		setTitle("个人信息");
		setLeftBtnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
        mUserHeadView = (RoundAngleImageView) findViewById(R.id.info_user_head);

        mUserNameView = (TextView) findViewById(R.id.info_nick_name);
        mMoblePhone = (TextView)findViewById(R.id.info_user_moblephone);
        mUserSex = (TextView) findViewById(R.id.info_user_sex);
        mUserArea = (TextView) findViewById(R.id.info_user_area);
		mUserSignature = (TextView) findViewById(R.id.info_user_signature);

		userHeadLayout = (RelativeLayout) findViewById(R.id.info_user_head_layout);
        userNickNameLayout = (RelativeLayout) findViewById(R.id.info_nick_name_layput);
        userSexLayout = (RelativeLayout) findViewById(R.id.info_user_sex_layout);
        userSignatureLayout = (RelativeLayout) findViewById(R.id.info_user_signature_layout);
        userCustomIdLayout = (RelativeLayout) findViewById(R.id.info_user_moblephone_layout);
		userAreaLayout = (RelativeLayout) findViewById(R.id.info_user_area_layout);
	}

	private void initListener() {
		userHeadLayout.setOnClickListener(this);
		userNickNameLayout.setOnClickListener(this);
		userSexLayout.setOnClickListener(this);
		userSignatureLayout.setOnClickListener(this);
		userCustomIdLayout.setOnClickListener(this);
		userCustomIdLayout.setOnClickListener(this);
		userAreaLayout.setOnClickListener(this);
	}

	private void initData() {
        // A null cache starts an asynchronous fetch; on a 200 result handleMessage calls initData
        // again to fill the views.
        mUserInfo = PMDataManager.getInstance().getUserInformation();
        if (mUserInfo == null){
            getUserInfo();
        }else{
            initUserHeadPhoto(mUserInfo.getImagePath());
            mUserNameView.setText(mUserInfo.getNickname());
            mMoblePhone.setText(mUserInfo.getHeartid());
            mUserArea.setText(mUserInfo.getRegion());
			String sign = mUserInfo.getSignContent();
			// A null or empty signature shows the placeholder text instead of a blank row.
			mUserSignature.setText(TextUtils.isEmpty(sign) ? "未设置" : sign);

            showSexView(mUserInfo.getSex());
            String phone = mUserInfo.getMobilePhone();
            mMoblePhone.setText(phone);
        }
	}

    private void getUserInfo(){
        // Kept in mDealDialog so that handleMessage can dismiss it when the result arrives.
        mDealDialog = DialogFactory.getLoadingDialog(this, "加载个人信息");
        mDealDialog.show();
        // This activity is the listener: getUserInfo(resultBean, contact) only posts a Message,
        // and the view work happens in handleMessage.
        PMUserSetManager.getInstanct().getUserInformation(this);
    }

    private void initUserHeadPhoto(String path){
        // Loads into mUserHeadView at the avatar_content_smaller size for both width and height,
        // passing common_contact_avatar_bg as the default drawable.
        PAImageFetcher.getInstance().loadImage(
                new LoadImageUrl(getWorkspace(), path,
                        (int) getResources().getDimension(R.dimen.avatar_content_smaller),
                        (int) getResources().getDimension(R.dimen.avatar_content_smaller)),
                mUserHeadView,
                R.drawable.common_contact_avatar_bg);
    }

    // "1" male, "0" female, "2" unspecified
    private void showSexView(String sex){
        // Reads the sex from mUserInfo rather than from the argument; a value other than "1", "0"
        // or "2" leaves the text as it was.
        if ("1".equals(mUserInfo.getSex())){
            mUserSex.setText("男");
        }else if ("0".equals(mUserInfo.getSex())){
            mUserSex.setText("女");
        }else if ("2".equals(mUserInfo.getSex())){
			mUserSex.setText("");
        }
    }

	public void onClick(View v) {
        // While the cache is empty, any tap starts a fetch instead of opening an editor.
        if (PMDataManager.getInstance().getUserInformation() == null){
            getUserInfo();
            return;
        }
		switch (v.getId()) {
		case R.id.info_user_head_layout:
			doUpdateHeadPortrait();
			break;
		case R.id.info_nick_name_layput:
			Intent intent = new Intent(UserInfoSetActivity.this, UpdateUserNickNameActivity.class);
			startActivityForResult(intent, RESULT_UPDATE_NICKNAME);
			break;
        case R.id.info_user_moblephone_layout:
            Intent moble = new Intent(UserInfoSetActivity.this, UpdateUserMobilePhoneActivity.class);
            startActivityForResult(moble, RESULT_UPDATE_MOBILEPHONE);
            break;
		case R.id.info_user_sex_layout:
			doOnclickUpdateSex();
			break;
		case R.id.info_user_area_layout:
			// The region picker reports back with RESULT_CODE_UPDATE_AREA and the region string
			// under INTENT_KEY_UPDAEINFO.
			LoginuserProvinceActivity.actionForResultAreaUpdate(this,RESULT_CODE_UPDATE_AREA);
			break;
			case R.id.info_user_signature_layout:
				Intent signature = new Intent(UserInfoSetActivity.this, UpdateSignatureActivity.class);
				startActivityForResult(signature, RESULT_UPDATE_SIGNATURE);
				break;
		default:
			break;
		}
	}


	/**
	 * 更新头像
	 */
	private void doUpdateHeadPortrait(){
			  // In the popup, position 0 starts the camera and position 1 opens the gallery; any
			  // other position only closes the popup.
			  showPup("6",new PupDialog.PupEvent(){

				  public void itemOnClick(PupDialog pupid, View item,
			      int postion) {
			       switch (postion) {
                           case 0:
        	                 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	                 // The directory is created if it is missing so that the camera has
        	                 // somewhere to write its output file.
        	                 File file = new File(FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH);
        	                 if (!file.exists()){
        	                	 file.mkdirs();
        	                 }
        	                 // The camera writes the full-size photo to this path;
        	                 // doFinishSelectPhotograph rebuilds the same path, so the two must
        	                 // stay identical.
        	                 String mPhotoPath = FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH + File.separator + "captureTemp.png";
        	                 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
        	                 intent.putExtra("android.intent.extra.screenOrientation",Configuration.ORIENTATION_PORTRAIT);
        	                 startActivityForResult(intent,RESULT_SELECT_PHOTOGRAPH);
        	            break;
      	             case 1:
      	            	Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
      	            	getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
  	           	 	    startActivityForResult(getAlbum,RESULT_SELECT_PHOTOALBUM);
  	                    break;
                      default:
                         break;
                      }
	                  // Runs for every position, including positions that start nothing.
	                  pupid.dismiss();
	                  }
                 });
	}
	
	
	
	private void doOnclickUpdateSex(){
		showPup("8",new PupDialog.PupEvent() {
					@Override
					public void itemOnClick(PupDialog pupid, View item, int postion) {
						// Starts from the current value, so positions 0, 1 and 2 map to "1", "0"
						// and "2", and any other position keeps the stored value.
						String newSex = mUserInfo.getSex();

                        switch (postion) {
                            case 0:
                                newSex = "1";
                                break;
                            case 1:
                                newSex = "0";
                                break;
                            case 2:
                                newSex = "2";
                            default:
                                break;
                        }

                        // Only a changed value is sent; for example, a stored "1" and a tap on
                        // position 0 gives "1", so no update is made and no flag is set.
                        if (!newSex.equals(mUserInfo.getSex())){
                            PMUserSetManager.getInstanct().updateSex(newSex);
                            // Re-read from the cache after updateSex so that the view shows
                            // whatever value the cache now holds.
                            mUserInfo = PMDataManager.getInstance().getUserInformation();
                            if (mBackIntent == null){mBackIntent = new Intent();}
                            mBackIntent.putExtra("sex", true);
                            showSexView(mUserInfo.getSex());
                        }
						pupid.dismiss();
					}
				});
	}
	
	/**
	 * 获取照相、相片及修改完成后的回调
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Without braces this if governs the whole switch, so results that are not RESULT_OK are
    	// ignored for every request code.
    	if (resultCode == RESULT_OK)
		switch (requestCode) {
 		    case RESULT_CODE_UPDATE_AREA:
				String areajson = intent.getStringExtra(INTENT_KEY_UPDAEINFO);
                if (mUserInfo != null){
                    mUserInfo.setRegion(areajson);
                    mUserArea.setText(areajson);
                }
 			break;

		case RESULT_UPDATE_NICKNAME:
            // The nickname editor's change is read back from PMDataManager rather than from the
            // result intent.
            mUserNameView.setText(PMDataManager.getInstance().getUserInformation().getNickname());
            if (mBackIntent == null){mBackIntent = new Intent();}
            mBackIntent.putExtra("nickname", true);
			break;

		case RESULT_SELECT_PHOTOGRAPH:
			doFinishSelectPhotograph();
			break;

		case RESULT_SELECT_PHOTOALBUM://相册选择图片后的操作
	   	  	   // The gallery result's content Uri is handed to a 1:1 crop, which reports back with
	   	  	   // SELECT_PHOTO_RESULT.
	   	  	   if (intent != null){PictureUtil.startPhotoZoomClipLimit(intent.getData(), mHandler, this, SELECT_PHOTO_RESULT, 1, 1,false);}
               break;
        case SELECT_PHOTO_RESULT:
            // The crop step leaves its output in PictureUtil's temporary clip file, and that
            // file's path is what gets uploaded.
            doUploddPhoto(PictureUtil.getClipTempFile());
            break;
			case RESULT_UPDATE_SIGNATURE: //个性签名
				String signa = PMDataManager.getInstance().getUserInformation().getSignContent();
				mUserSignature.setText(TextUtils.isEmpty(signa) ? "未设置" : signa);
				break;
            case RESULT_UPDATE_MOBILEPHONE: //手机号
                // As with the nickname and the signature, the new number is taken from the cache
                // rather than from the result intent.
                String mobilephone = PMDataManager.getInstance().getUserInformation().getMobilePhone();
                mMoblePhone.setText(mobilephone);
                break;
		default:
			break;
		}
	}


    private void doUploddPhoto(String path){
        mDealDialog = DialogFactory.getLoadingDialog(this,"正在上传图像...");
        mDealDialog.show();
        // An empty path closes the dialog at once and uploads nothing.
        if (TextUtils.isEmpty(path)){
            DialogFactory.dismissLoadingDialog(mDealDialog);
        }else{
            PMUserSetManager.getInstanct().updateUserPhoto(path, new SetHeadPhotoListener() {
                @Override
                public void OnUpdatePhotoFinish(InfoUpdateResultBean bean) {
                    PALog.v(TAG, "更新头像成功:" + bean);
                    // Result code 200 counts as success and any other code as an error; a null
                    // bean posts no message.
                    if (bean != null){
                        if (bean.getmResultCode() == 200){
                            // The listener never touches views; it posts to mHandler and leaves
                            // the UI work to handleMessage.
                            mHandler.sendEmptyMessage(UPDATE_PHOTO_SUCCESS);
                        }else{
                            mHandler.sendEmptyMessage(UPDATE_PHOTO_ERROR);
                        }
                    }
                }
            });
        }
    }


    private void doFinishSelectPhotograph(){
        String mPhotoPath = FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH + File.separator + "captureTemp.png";
        File file = new File(mPhotoPath);
        FileInputStream fis;
        // Opening a stream doubles as a check that the camera wrote the file; if it is missing,
        // the method returns without cropping.
        try{
            fis = new FileInputStream(file);
        }catch (FileNotFoundException e1){
            e1.printStackTrace();
            return;
        }
        if (fis != null && file.isFile()) {
            // Sends the capture into the same 1:1 crop that the gallery path uses, reporting with
            // SELECT_PHOTO_RESULT.
            PictureUtil.startPhotoZoomClipLimit(Uri.fromFile(file), mHandler, this, SELECT_PHOTO_RESULT, 1, 1, true);
        }
    }

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
            case INIT_USER_INFO:
                if (mDealDialog != null){mDealDialog.dismiss();}
                // The bean forwarded by the getUserInfo callback; a null bean only closes the
                // dialog.
                InfoUpdateResultBean resultBean = (InfoUpdateResultBean) msg.obj;
                if (resultBean != null){
                    if (resultBean.getmResultCode() == 200){
                        // initData re-reads PMDataManager; if the cache were still empty it would
                        // start another fetch.
                        initData();
                    }
                    else{
                        // A non-200 result shows the server's message in a long toast.
                        Toast.makeText(this, resultBean.getMassage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
			case UPDATE_PHOTO_SUCCESS:
				// The upload updates the cached image path, so the avatar is reloaded from the
				// cache, not from the local clip file.
				initUserHeadPhoto(PMDataManager.getInstance().getUserInformation().getImagePath());
				DialogFactory.dismissLoadingDialog(mDealDialog);
                if (mBackIntent == null){mBackIntent = new Intent();}
                mBackIntent.putExtra("userphoto", true);
				break;
			case UPDATE_PHOTO_ERROR:
				DialogFactory.dismissLoadingDialog(mDealDialog);
			    // On failure the toast tells a lack of network apart from an upload failure.
			    if(CommonUtils.isNetworkAvailable(getApplicationContext())){
        			Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}
	}


    @Override
    public void getUserInfo(InfoUpdateResultBean resultBean, FriendsContact contact) {
        // Only the result bean is forwarded; the profile itself is read again from PMDataManager
        // when initData runs.
        Message msg = new Message();
        msg.what = INIT_USER_INFO;
        msg.obj = resultBean;
        mHandler.sendMessage(msg);
    }
}
