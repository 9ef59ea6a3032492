package com.pingan.imui.commonbase;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.pingan.imui.bitmapUtils.entity.ImageWorkspace;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.activity.BackPressedAvailable;

/**
 * Base fragment: a main-thread handler whose messages go to handleMessage, an image workspace
 * bound to the fragment's lifetime, and back-press handling that the host activity can ask for.
 */
public abstract class BaseFragment extends Fragment implements BackPressedAvailable {

	/**
	 * The concrete subclass's simple name, as in BaseActivity.
	 */
	protected String TAG = getClass().getSimpleName();

	/**
	 * Created with the fragment on the main thread, so handleMessage runs there.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseFragment.this.handleMessage(msg);
		}
	};

	private ImageWorkspace mImageWorkspace;

	/**
	 * Does nothing by default; subclasses override it to receive mHandler messages.
	 */
	protected void handleMessage(Message msg) {

	}

	/**
	 * Returns false, so the activity handles the back press. Subclasses return true when they
	 * consumed it.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	/*
	 * ===============================================================
	 * Bitmap当前组件的图片资源
	 */

	public ImageWorkspace getWorkspace() {
		// The host BaseActivity's workspace is shared; otherwise one is made for this fragment.
		if (mImageWorkspace == null) {
			if (getActivity() instanceof BaseActivity) {
				mImageWorkspace = ((BaseActivity) getActivity()).getWorkspace();
			} else {
				mImageWorkspace = new ImageWorkspace(getActivity());
				PAImageFetcher.getInstance().startWorkspace(mImageWorkspace);
			}
		}
		return mImageWorkspace;
	}

	@Override
	public void onDestroy() {
		// Only a workspace this fragment started is released here; a shared one belongs to the
		// activity.
		if (mImageWorkspace != null && !(getActivity() instanceof BaseActivity)) {
			PAImageFetcher.getInstance().destoryWorkspace(mImageWorkspace);
		}
		mImageWorkspace = null;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
