/*
 * Wraps the Baidu location SDK client in one shared instance. The constructor passes setup to the
 * UI thread, which creates the client, registers the listener, applies high-accuracy options and
 * records whether location permission is held. requestLocation stores a callback, starts the
 * client and asks for a fix. The listener turns each result into status, latitude and longitude,
 * then hands the coordinates to the callback on the GL thread. These fields are written by the SDK
 * callback and read through the getters.
 */
package com.misarel.AndroidClover.baidu.location;

import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.misarel.android.BaseActivity;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;

public class BDLocationService {

	private BDLocationInterface bdLocationInterface = null;
	private double latitude = 0;
	private double longitude = 0;
	private BaseActivity mActivity = null;
	public LocationClient mLocationClient = null; //声明LocationClient类
	private int status = 0;
	private boolean granted = false;

	private static BDLocationService instance;

	/**
	 * Creates the instance on first call. MainActivityHolder.ACTIVITY must already be set, because
	 * the constructor dereferences it.
	 */
	public static BDLocationService getInstance() {
		if (instance == null) {
			synchronized (BDLocationService.class) {
				instance = new BDLocationService();
			}
		}
		return instance;
	}

	/**
	 * mLocationClient stays null until the posted runnable runs, so start and stop do nothing
	 * before then.
	 */
	public BDLocationService() {
		mActivity = MainActivityHolder.ACTIVITY;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLocationClient = new LocationClient(mActivity);      //声明LocationClient类
				mLocationClient.registerLocationListener(mListener);    //注册监听函数
				setLocationOption();    //设置相关参数
			}
		});
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();    //对LocationClientOption进行参数设置
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //设置定位模式
		option.setCoorType("bd09ll");   //返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(5000);   //设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);  //返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);   //返回的定位结果包含手机机头的方向
		option.setProdName("AndroidClover");
		mLocationClient.setLocOption(option);   //设置参数

		// granted is computed only once, here; either the coarse or the fine permission is enough.
		String packageName = MetaInfo.getPackageName();
		PackageManager pm = mActivity.getPackageManager();
		// Permission check
		int coarse_permission = pm.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, packageName);
		int fine_permission = pm.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, packageName);
		granted = PackageManager.PERMISSION_GRANTED == coarse_permission || fine_permission == PackageManager.PERMISSION_GRANTED;
	}

	public void start(){
		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}
	
	public void stop(){
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	
	public void requestLocation(BDLocationInterface locationInterface){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each request replaces the stored callback, so only the latest caller is told
				// about later fixes, including the periodic ones every 5000 ms.
				bdLocationInterface = locationInterface;
				start();
				if ((mLocationClient != null) && mLocationClient.isStarted()) {
					Log.d("LocSDK3", "did request null or not started");
					mLocationClient.requestLocation();
				} else
					Log.d("LocSDK3", "locClient is null or not started");
			}
		});
	}

	public void requestOfflineLocation(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This method does not call start, so it has an effect only after the client has
				// been started.
				if ((mLocationClient != null) && mLocationClient.isStarted()) {
					mLocationClient.requestOfflineLocation();
				}
			}
		});
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Status is 0 for a fix or an unknown type, 1 for a criteria failure and 10 when permission is
	 * missing.
	 */
	public int getStatus(){
		return this.status;
	}
	
	/**
	 * 实现实位回调监听
	 */
	public BDLocationListener mListener = new BDLocationListener(){

		@Override
		public void onReceiveLocation(BDLocation loc) {
			// A null result leaves the previous values unchanged and sends no callback.
			if (loc != null){
				switch (loc.getLocType()) {
				case BDLocation.TypeGpsLocation:	// GPS定位结果，GPS定位成功
				case 65:
				case BDLocation.TypeOffLineLocation:	// 离线定位结果，离线定位成功
				case 68:
				case BDLocation.TypeNetWorkLocation:	// 网络定位结果，网络定位成功
					status = 0;
					latitude = loc.getLatitude();
					longitude = loc.getLongitude();
					break;
				case BDLocation.TypeCriteriaException:    // 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成该情况
					status = 1;
					latitude = 0.0;
					longitude = 0.0;
					break;
				// Unlisted types reset the coordinates to 0.0 but keep status 0, so callers see
				// (0, 0) with status 0.
				default:
					status = 0;
					latitude = 0.0;
					longitude = 0.0;
					break;
				}

				// This check runs after the switch, so a missing permission always overrides the
				// result type.
				if (!granted) {
					status = 10;
					latitude = 0.0;
					longitude = 0.0;
				}

				if (bdLocationInterface != null) {
					mActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// The arguments are passed longitude first.
							bdLocationInterface.onReceiveLocation(longitude, latitude);
						}
					});
				}
			}
			
		}

	};
	
}
