/*
 * Wraps a location client to get a single fix with a timeout. The static factories build an
 * instance, with or without address lookup, store an optional handler, start the client and
 * schedule a timer. Whichever of the listener or the timer reports first wins; mResultPosted,
 * checked under the instance lock, makes later reports return without effect. Successful
 * coordinates pass through decrypt before delivery. After posting its result, each post method
 * stops the timer and the client and clears the handler, while closeLocation only clears the
 * callback so queued posts do nothing.
 */
package com.pingan.imui.plugins.maplocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.views.dialog.DialogFactory;

import java.util.Timer;
import java.util.TimerTask;

public class PALocationUtils {

	/**
	 * 获取位置监听器
	 */
	
	public interface LocationCallback {
		/**
		 * 此代码主要提供给用户对定位状态码的准确判断
		 **/
		static final int ERROR_CODE_BY_GPS = 1; // GPS没打开
		static final int ERROR_CODE_BY_NETWORK = 3; // 网络出问题，网络打开的情况下
		static final int ERROR_CODE_BY_MAYBE_PERMISSION = 4; // 可能是权限问题

		public abstract void onErrorCallback(int errorCode);

		public abstract void onSucceedCallback(double latitude, double longitude, BDLocation location);
	}
	
	
	private final String TAG = "LocationUtils";
	public LocationClient mLocationClient = null;
	/**
	 * Registered in the constructor and unregistered in stopLocationClient.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private Context mContext = null;
	private LocationCallback mCallback = null;
	private Timer mTimer = new Timer();
	private Handler mHandler ;
	/**
	 * Never reset, so an instance delivers at most one result.
	 */
	private boolean mResultPosted = false;

	private PALocationUtils(Context context, boolean isNeedAddress) {
		// Only the application context is kept, so the caller's activity is not held by this
		// object.
		this.mContext = context.getApplicationContext();
		this.mLocationClient = new LocationClient(mContext.getApplicationContext());
		this.mLocationClient.registerLocationListener(myListener);
		setLocationOption(isNeedAddress);
	}

	/**
	 * 静态对象获取位置
	 */
	public static PALocationUtils getLocation(Context context, long timeOutDelay, LocationCallback callback,Handler handler) {
		// The two factories differ only in the isNeedAddress flag passed to the constructor.
		PALocationUtils mUtils = new PALocationUtils(context, false);
		//hander控制线程回调
		mUtils.setHandler(handler);
		mUtils.getLocation(timeOutDelay, callback);
		return mUtils;
	}

	/**
	 * 静态对象获取位置以及位置描述
	 */
	public static PALocationUtils getLocationAddress(Context context, long timeOutDelay, LocationCallback callback,Handler handler) {
		PALocationUtils mUtils = new PALocationUtils(context, true);
		//hander控制线程回调
		mUtils.setHandler(handler);
		mUtils.getLocation(timeOutDelay, callback);
		return mUtils;
	}

	/**
	 * 主动关闭监听回调，请在页面关闭的时候调用这个方法。
	 */
	public void closeLocation() {
		// The client keeps running until a result or the timeout arrives; clearing the callback
		// only silences delivery, and queued runnables check mCallback again.
		mCallback = null;
	}

	private void getLocation(long timeOutDelay, LocationCallback callback) {
		this.mCallback = callback;
		// Start and request happen only when the client is not already running, but the timeout is
		// rescheduled either way.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			int code = mLocationClient.requestLocation();
			PALog.i(TAG, "获取地理位置:startLocationClient code:" + code);
		}
		resetTimer(timeOutDelay);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	/**
	 * 回调结果：有Handler时投递到Handler线程，否则在当前线程直接回调
	 */
	private synchronized void postSucceedCallback(final double locationLatiude, final double locationLongitude, final BDLocation location) {
		// Because this method is synchronized and shares the flag with postErrorCallback and the
		// timer task, only the first outcome is delivered.
		if (mResultPosted) {
			return;
		}
		mResultPosted = true;
		if (mCallback != null){
			// With a handler, the callback runs later on that handler's thread, and mCallback is
			// read again there, so closeLocation called in between drops the result.
			if(mHandler!= null){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallback == null) {
							return;
						}
						mCallback.onSucceedCallback(locationLatiude, locationLongitude, location);						
					}
				});
			} else{
				mCallback.onSucceedCallback(locationLatiude, locationLongitude, location);
			}
		}	
		// After delivery the timeout and the client are both stopped, and stopLocationClient also
		// drops the handler.
		stopTimeOutTimer();
		stopLocationClient();
	}
	

	private synchronized void postErrorCallback(final int errorCode) {
		if (mResultPosted) {
			return;
		}
		mResultPosted = true;
		if (mCallback != null){
			if(mHandler!= null){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallback == null) {
							return;
						}
						mCallback.onErrorCallback(errorCode);						
					}
				});
			} else{
				mCallback.onErrorCallback(errorCode);
			}
		}	
		stopTimeOutTimer();
		stopLocationClient();
	}

	private void stopLocationClient() {
		if (mLocationClient != null) {
			// The GPS flag on the option is turned off only when the GPS provider is enabled,
			// matching the condition in setLocationOption.
			if (isProviderEnabled()) {
				mLocationClient.getLocOption().setOpenGps(false);
			}
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
			PALog.e(TAG, "获取地理位置:stopLocationClient");
		}
		this.mHandler = null;

	}

	/**
	 * 设置SDK参数
	 */
	private void setLocationOption( boolean isNeedAddress) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度定位
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		// With a 2000 ms interval the client keeps reporting, but the first accepted report stops
		// it.
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
		option.setIsNeedAddress(isNeedAddress);
		if (isProviderEnabled()) {
			option.setOpenGps(true);// 打开GPS
		}

		mLocationClient.setLocOption(option);
	}

	/**
	 * Returns false when the location service lookup throws.
	 */
	private boolean isProviderEnabled() {
		boolean provider = false;
		try {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

			provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return provider;
	}

	/**
	 * 重置定位迟时
	 */
	private void resetTimer(long timeOutDelay) {
		// Cancels any earlier timer, including the one made at field initialisation, then runs the
		// timeout task once after timeOutDelay milliseconds.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimeOutTimerTask(), timeOutDelay);
	}

	
	/**
	 * 默认获得位置错误的回调提示
	 */
	public static void defaultLocationErrorShow(final Activity activity, final int errorCode){
		// No dialog is shown for a null or finishing activity.
		if(activity ==null || activity.isFinishing()){
			return;
		}
		// The GPS code offers location settings and the permission code shows a warning; every
		// other code, including the network code, offers Wi-Fi settings.
		if (errorCode == LocationCallback.ERROR_CODE_BY_GPS) {// gps
			DialogFactory.showConfirmDialog(activity,new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					activity.startActivity(intent);
				}
			}, null, activity.getString(R.string.map_location_error_gps), activity.getString(R.string.chat_title_right_btn_text), activity.getString(R.string.dailog_cancle));
		} else if (errorCode == LocationCallback.ERROR_CODE_BY_MAYBE_PERMISSION) {// 可能是权限问题
			DialogFactory.warningDialog(activity, R.string.location_permission);
		} else {
			DialogFactory.showConfirmDialog(activity,new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					activity.startActivity(intent);

				}
			}, null, activity.getString(R.string.map_location_error), activity.getString(R.string.chat_title_right_btn_text), activity.getString(R.string.dailog_cancle));
		}
		
	}
	
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				PALog.i(TAG, "获取地理位置:onReceiveLocation code:" + location.getLocType());

				// Location types not listed below are ignored, which leaves the timeout to end the
				// request.
				switch (location.getLocType()) {
					case 61: // gps定位成功
					case 65: // 定位缓存的结果
					case 66: // 离线定位结果。
					case 68: // 网络连接失败时，查找本地离线定位时对应的返回结果
					case 161: // 网络定位结果
							  // 修改为火星地图
						double locationLatiude = location.getLatitude();
						double locationLongitude = location.getLongitude();

						// The coordinates are converted before delivery, while the log line below
						// prints the unconverted values.
						double[] arrary = decrypt(locationLatiude, locationLongitude);

						postSucceedCallback(arrary[0], arrary[1], location);
						PALog.i(TAG, "获取地理位置:onReceiveLocation : lat = " + locationLatiude + "  Long = " + locationLongitude);

						break;

					case 167: // 可能是权限问题
						postErrorCallback(LocationCallback.ERROR_CODE_BY_MAYBE_PERMISSION);
						break;

					default:
						break;
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}



	/**
	 * 定位时，限时timeOutDelay（单位：毫秒）内定位失败或超时，视为失败
	 */
	private class TimeOutTimerTask extends TimerTask {
		public void run() {
			// The task locks the same outer instance as the post methods, and that lock is
			// reentrant, so the nested postErrorCallback call proceeds.
			synchronized (PALocationUtils.this) {
				if (mResultPosted) {
					return;
				}
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				// The code defaults to ERROR_CODE_BY_GPS (1) when the GPS provider is off and
				// becomes ERROR_CODE_BY_NETWORK (3) when it is on.
				int code = 1;
				if (isProviderEnabled()) {
					code = LocationCallback.ERROR_CODE_BY_NETWORK;//网络出问题
				}
				postErrorCallback(code);
				PALog.e(TAG, "获取地理位置:timout");
			}
		}
	}

	private void stopTimeOutTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}
	
	
	/**
	 * 
	 *  百度地图
	 *  返回的经纬度转换为火星坐标系
	 */
	private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	public static double[] decrypt(double bd_lat, double bd_lon) {
		// The offsets are removed first, then the radius and angle are perturbed and converted
		// back from polar form; the result is ordered [lat, lon], and the catch returns the input
		// unchanged.
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.0060;
		double gg_lat =0;
		double gg_lon =0;
		double[] loc = new double[2];
		
		try{
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
			gg_lon = z * Math.cos(theta);
			gg_lat = z * Math.sin(theta);
			loc = new double[]{gg_lat , gg_lon};
		} catch (Exception e ) {
			
			loc = new double[]{bd_lat , bd_lon};
			return loc;
		}

		return loc;
	}
	
	
	/**
	 * 
	 *  火星坐标系
	 *  返回的经纬度转换为百度坐标系
	 */
	public static double[] encrypt(double gg_lat, double gg_lon) {
		
		// The corrections have the opposite sign and the offsets are added back, so this
		// approximately inverts decrypt with the same [lat, lon] order.
		double x = gg_lon , y = gg_lat;
		double bd_lat = 0, bd_lon =0;
		double[] loc = new double[2];
		try{
			double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
			bd_lon = z * Math.cos(theta) + 0.0065;
			bd_lat = z * Math.sin(theta) + 0.006;
			
			loc = new double[]{bd_lat , bd_lon};
		} catch(Exception e ) {
			loc = new double[]{gg_lat , gg_lon};
			return loc;
		}
				

		return loc;
	}
	
	
}
