/*
 * Process-wide image loader, created once by init and reached through getInstance. loadImage shows
 * a memory-cache hit at once. Otherwise it records the request for the ImageView and queues it on
 * a three-thread pool. There the task waits while paused, skips destroyed workspaces, loads,
 * caches and posts back to the main thread. The view is updated only if it still maps to the same
 * request, so recycled rows keep their latest image. Network images are saved in the cache
 * directory under a hash of the URL.
 */
package com.pingan.imui.bitmapUtils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.pingan.imui.bitmapUtils.entity.ImageWorkspace;
import com.pingan.imui.bitmapUtils.entity.LoadImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM图片加载：内存缓存(LruCache) + 磁盘缓存(网络图片下载到缓存目录) + 后台线程池。
 * loadImage须在主线程调用，图片在主线程设置到ImageView。
 */
public class PAImageFetcher {
	/**
	 * Target edge in pixels for getThumbsBitmap decodes.
	 */
	private static final int THUMBS_SIZE = 200;
	/**
	 * Null until init, so getInstance returns null before that.
	 */
	private static PAImageFetcher mInstance;

	private final File mDiskCacheDir;
	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** 每个ImageView当前要显示的请求，复用的View只显示最后一次请求的结果 */
	private final Map<ImageView, LoadImage> mViewRequests = new WeakHashMap<ImageView, LoadImage>();
	/**
	 * Weakly keyed, so a workspace that is no longer referenced drops out. Synchronized because
	 * workers read it while the main thread writes.
	 */
	private final Set<ImageWorkspace> mDestroyedWorkspaces = Collections
			.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ImageWorkspace, Boolean>()));
	/**
	 * Guards mPauseWork. Workers wait on it while paused and are woken by unpausing or by
	 * destroying a workspace.
	 */
	private final Object mPauseLock = new Object();
	private boolean mPauseWork = false;

	private PAImageFetcher(Context context) {
		mDiskCacheDir = new File(context.getCacheDir(), "images");
		mDiskCacheDir.mkdirs();
		// The budget in KB is one eighth of the heap limit, e.g. a 256 MB heap gives 32768 KB;
		// sizeOf reports each bitmap in KB to match.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static void init(Context context) {
		// Later calls are ignored, and the application context is kept rather than the caller's.
		if (mInstance == null) {
			mInstance = new PAImageFetcher(context.getApplicationContext());
		}
	}

	public static PAImageFetcher getInstance() {
		return mInstance;
	}

	public void startWorkspace(ImageWorkspace workspace) {
		// Must be called before a destroyed workspace is reused; otherwise its requests are still
		// dropped.
		mDestroyedWorkspaces.remove(workspace);
	}

	/** 销毁后该workspace未完成的加载结果被丢弃 */
	public void destoryWorkspace(ImageWorkspace workspace) {
		mDestroyedWorkspaces.add(workspace);
		synchronized (mPauseLock) {
			// Wakes paused workers so requests from the destroyed workspace can end instead of
			// waiting.
			mPauseLock.notifyAll();
		}
	}

	/** 列表快速滑动时暂停后台加载 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			// Only unpausing wakes waiters; pausing affects tasks that have not yet passed the
			// wait loop.
			if (!pauseWork) {
				mPauseLock.notifyAll();
			}
		}
	}

	public void loadImage(LoadImage loadImage, ImageView imageView, int defaultResId) {
		if (!showFromMemCache(loadImage, imageView)) {
			// 0 keeps whatever the view already shows while loading.
			if (defaultResId != 0) {
				imageView.setImageResource(defaultResId);
			}
			startLoad(loadImage, imageView);
		}
	}

	public void loadImage(LoadImage loadImage, ImageView imageView, Bitmap defaultBitmap) {
		if (!showFromMemCache(loadImage, imageView)) {
			// The placeholder is set even when it is null, which clears the previous image.
			imageView.setImageBitmap(defaultBitmap);
			startLoad(loadImage, imageView);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = mMemoryCache.get(key);
		// A recycled bitmap counts as a miss.
		return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
	}

	/**
	 * 取已有本地文件的小图（网络图片只看磁盘缓存，不下载），没有时返回null
	 */
	public Bitmap getThumbsBitmap(String path, ImageWorkspace workspace) {
		if (path == null) {
			return null;
		}
		// The prefix differs from the request keys, so these small images never share an entry
		// with LoadImage results.
		String key = "thumbs_" + path;
		Bitmap bitmap = getBitmapFromMemCache(key);
		if (bitmap == null) {
			// Runs on the caller's thread and never downloads; an empty path means nothing local
			// exists.
			String localPath = getLocalPathByUrl(path);
			if (localPath.length() > 0) {
				bitmap = decodeFile(localPath, THUMBS_SIZE, THUMBS_SIZE);
				if (bitmap != null) {
					mMemoryCache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 网络图片已下载时返回缓存文件路径，本地路径存在时返回本身，否则返回""
	 */
	public String getLocalPathByUrl(String url) {
		if (url == null) {
			return "";
		}
		// Web URLs map to their hashed cache file; anything else is treated as a file path.
		File file = isHttp(url) ? getCacheFile(url) : new File(url);
		return file.isFile() ? file.getPath() : "";
	}

	/**
	 * 在工作线程调用：网络图片先下载到磁盘缓存，返回本地文件；失败返回null
	 */
	public File getLocalFile(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (!isHttp(url)) {
			File file = new File(url);
			return file.isFile() ? file : null;
		}
		// An already downloaded file is reused without contacting the server.
		File file = getCacheFile(url);
		if (file.isFile()) {
			return file;
		}
		// Downloading into a temp file and renaming it afterward keeps a partly written file from
		// being found as the cached image.
		File temp = new File(mDiskCacheDir, file.getName() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200 yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buf = new byte[8 * 1024];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// A failed rename also yields null.
			return temp.renameTo(file) ? file : null;
		} catch (Exception e) {
			// Removes the partial temp file on any error.
			temp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 按目标宽高取2的幂采样率解码；宽高<=0时按原图解码
	 */
	public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			// The bounds-only pass reads the dimensions without allocating pixels.
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			// Doubles the sample size while the next halving still meets both targets. For
			// example, a 1000x800 image with a 200x200 target stops at 4 (250x200), since 8 would
			// give 125x100.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	private boolean showFromMemCache(LoadImage loadImage, ImageView imageView) {
		Bitmap bitmap = getBitmapFromMemCache(loadImage.getCacheKey());
		if (bitmap == null) {
			return false;
		}
		// A cache hit drops any pending request for this view so a slower earlier load cannot
		// overwrite it.
		mViewRequests.remove(imageView);
		imageView.setImageBitmap(bitmap);
		// The listener still hears about the hit.
		loadImage.notifyFinish(bitmap);
		return true;
	}

	private void startLoad(final LoadImage loadImage, final ImageView imageView) {
		// The latest request replaces any earlier one for this view.
		mViewRequests.put(imageView, loadImage);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					// A destroyed workspace breaks out of the pause so its tasks end.
					while (mPauseWork && !isDestroyed(loadImage)) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							// An interrupt ends the task without a callback.
							return;
						}
					}
				}
				// Checked again after the pause; a destroyed workspace gets no load and no
				// callback.
				if (isDestroyed(loadImage)) {
					return;
				}
				final Bitmap bitmap = loadImage.loadBitmap();
				if (bitmap != null && loadImage.isCache()) {
					// Cached even if the view has since moved on, so a later request with the same
					// key hits memory.
					mMemoryCache.put(loadImage.getCacheKey(), bitmap);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The workspace may have been destroyed while the load ran; the result is
						// then discarded.
						if (isDestroyed(loadImage)) {
							return;
						}
						// Identity check: only the newest request for this view sets the image,
						// and a failed load leaves the placeholder.
						if (mViewRequests.get(imageView) == loadImage) {
							mViewRequests.remove(imageView);
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
						// The listener is told even when the view now belongs to another request.
						loadImage.notifyFinish(bitmap);
					}
				});
			}
		});
	}

	private boolean isDestroyed(LoadImage loadImage) {
		return mDestroyedWorkspaces.contains(loadImage.getWorkspace());
	}

	private static boolean isHttp(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	private File getCacheFile(String url) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder();
			// The hex MD5 of the UTF-8 URL gives a 32-character file name.
			for (byte b : md5.digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(mDiskCacheDir, name.toString());
		} catch (Exception e) {
			// Falls back to a name from String.hashCode if hashing fails.
			return new File(mDiskCacheDir, String.valueOf(url.hashCode()));
		}
	}
}
