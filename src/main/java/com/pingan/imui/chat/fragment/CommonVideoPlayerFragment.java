/*
 * Plays one video file on a SurfaceView, pausing and resuming when the surface is tapped and
 * showing an image overlay while stopped. The path, load flag, user name and message id come from
 * the arguments on first creation and from the saved state after recreation, both under the same
 * four keys. Once the surface exists, surfaceCreated calls playVideo, which builds and prepares a
 * MediaPlayer. onPrepared and onVideoSizeChanged each set a readiness flag, and startVideoPlayback
 * runs from whichever of them completes the pair. onPause and onDestroy release the player and
 * reset the flags, so a new surface starts from a fresh player.
 */
package com.pingan.imui.chat.fragment;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseFragment;

/**
 *
 * @description 公共视频播放类
 */
public class CommonVideoPlayerFragment extends BaseFragment implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback {

	private String TAG = CommonVideoPlayerFragment.class.getSimpleName();
	private int mContentLayout = R.layout.common_video_player;
	private View mContentView;

	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private ImageView mImageView;
	private LinearLayout mLinearLayout;
	private ProgressBar mProgressBar;
	private TextView mTextView;

	private MediaPlayer mMediaPlayer;

	private String path;
	private String username;
	private String msgID;

	/**
	 * When true, the surface and image are hidden and the progress layout is shown instead.
	 */
	private boolean isLoad = false;

	/**
	 * Filled by onVideoSizeChanged, passed to setFixedSize, and reset to 0 by doCleanUp.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	public final static String ARG_VIDEO_PATH = "arg_video_path";
	public final static String ARG_VIDEO_LOAD = "arg_video_load";
	public final static String ARG_VIDEO_USERNAME = "arg_video_username";
	public final static String ARG_VIDEO_MSG_ID = "arg_video_msg_id";

	private Activity mActivity;

	/**
	 * Playback starts only when both flags are true, whichever callback sets the second one.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	/**
	 * Set by startVideoPlayback and cleared by a pausing tap or by completion; it decides what the
	 * next tap does.
	 */
	private boolean isPlay = false;

	public static Fragment newInstance(String path, boolean isLoad, String username, String msgID) {
		Fragment mFragment = new CommonVideoPlayerFragment();
		Bundle b = new Bundle();
		b.putString(ARG_VIDEO_PATH, path);
		b.putBoolean(ARG_VIDEO_LOAD, isLoad);
		b.putString(ARG_VIDEO_USERNAME, username);
		b.putString(ARG_VIDEO_MSG_ID, msgID);
		mFragment.setArguments(b);
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null bundle means first creation, so values come from the arguments; otherwise the
		// bundle written by onSaveInstanceState is used.
		if (savedInstanceState == null) {
			path = getArguments().getString(ARG_VIDEO_PATH);
			isLoad = getArguments().getBoolean(ARG_VIDEO_LOAD);
			msgID = getArguments().getString(ARG_VIDEO_MSG_ID);
			username = getArguments().getString(ARG_VIDEO_USERNAME);
		} else {
			restoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the same four keys that restoreInstanceState reads.
		outState.putString(ARG_VIDEO_PATH, path);
		outState.putBoolean(ARG_VIDEO_LOAD, isLoad);
		outState.putString(ARG_VIDEO_MSG_ID, msgID);
		outState.putString(ARG_VIDEO_USERNAME, username);
	}

	protected void restoreInstanceState(Bundle savedInstanceState) {
		path = savedInstanceState.getString(ARG_VIDEO_PATH);
		isLoad = savedInstanceState.getBoolean(ARG_VIDEO_LOAD);
		msgID = savedInstanceState.getString(ARG_VIDEO_MSG_ID);
		username = savedInstanceState.getString(ARG_VIDEO_USERNAME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(mContentLayout, container, false);

		mPreview = (SurfaceView) mContentView.findViewById(R.id.common_video_player_surface);
		mImageView = (ImageView) mContentView.findViewById(R.id.common_video_player_image);
		mLinearLayout = (LinearLayout) mContentView.findViewById(R.id.common_video_player_linear_layout);
		mProgressBar = (ProgressBar) mContentView.findViewById(R.id.common_video_player_progress_bar);
		mTextView = (TextView) mContentView.findViewById(R.id.common_video_player_text_view);

		if (isLoad) {
			mPreview.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			// The progress bar works on a 0 to 100 scale.
			mProgressBar.setMax(100);
		} else {
			mImageView.setVisibility(View.GONE);
			mPreview.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
		}

		holder = mPreview.getHolder();
		// Registering the callback is what leads to playVideo, through surfaceCreated.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PALog.i(TAG, "onClick");
				// A tap while playing pauses and shows the overlay. A tap otherwise hides the
				// overlay and calls MediaPlayer.start, which resumes from a pause or restarts
				// after completion.
				if (isPlay) {
					isPlay = false;
					mImageView.setVisibility(View.VISIBLE);
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
					}
				} else {
					mImageView.setVisibility(View.GONE);
					startVideoPlayback();
				}
			}
		});
		return mContentView;
	}

	/**
	 * Called when the surface is first created; starts loading the video.
	 * @param surfaceholder
	 *            The SurfaceHolder whose surface is being created.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		PALog.d(TAG, "surfaceCreated called");
		// Because onPause releases the player, a video comes back only through this callback when
		// the surface is created again.
		playVideo();
	}

	/**
	 * Called when structural changes (format or size) have been made to your
	 * Surface.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		PALog.d(TAG, "surfaceChanged called");
	}

	/**
	 * Called immediately before a Surface is being destroyed. After returning
	 * from this call, you should no longer try to access this SurfaceHolder.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		PALog.d(TAG, "surfaceDestroyed called");
	}

	/**
	 * Called to indicate the video dimensions have been discovered, or the
	 * video size has changed.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		PALog.v(TAG, "onVideoSizeChanged called");
		// A zero dimension is logged and ignored; mIsVideoSizeKnown stays false, so playback keeps
		// waiting.
		if (width == 0 || height == 0) {
			PALog.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	/**
	 * Called when the media file is ready for playback.
	 * 
	 * @param mediaplayer
	 *            the MediaPlayer that is ready for playback
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		PALog.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		// The ready flag was set just above, so this waits only on the size.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	/**
	 * Called when the end of a media source has been reached during playback.
	 * 
	 * @param mediaplayer
	 *            the MediaPlayer that reached the end of the file
	 */
	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		PALog.d(TAG, "onCompletion called");
		// Clearing isPlay makes the next tap take the start branch.
		isPlay = false;
		mImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		PALog.d(TAG, "onBufferingUpdate percent:" + percent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing and resetting here means a later surfaceCreated builds a new player from
		// scratch.
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeating the release after onPause does nothing, because releaseMediaPlayer checks for
		// null.
		releaseMediaPlayer();
		doCleanUp();
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Nulling the field makes every later check skip the released player.
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		isPlay = true;
		PALog.v(TAG, "startVideoPlayback");
		// The surface buffer is sized to the video's dimensions, which are 0 until
		// onVideoSizeChanged has reported them.
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	private void playVideo() {
		// Flags from any earlier player are cleared before a new one is prepared.
		doCleanUp();
		PALog.d(TAG, "播放中 :" + path);
		try {
			// With an empty path no player is created, so taps only toggle the overlay and isPlay.
			if (!TextUtils.isEmpty(path)) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setDisplay(holder);
				// MediaPlayer.prepare is synchronous and blocks until the source is ready or
				// throws.
				mMediaPlayer.prepare();
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		} catch (Exception e) {
			// Failures from setDataSource or prepare are logged and the player is released; nothing
			// is shown to the user.
			PALog.e(TAG, "error: " + e.getMessage());
			releaseMediaPlayer();
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

}
