/*
 * Application class that holds app-wide state and runs start-up setup. onCreate sets the default
 * coordinates from Constant.GDHK and publishes itself through appContext. It then configures the
 * image loader and the shared imageOptions, sets the video storage directory, clears JSHttp
 * caches, logs into chat, initialises maps and installs the crash handler. Other classes read and
 * write the public fields directly; JobListAdapter reads latitude and longitude, and
 * ImagePagerAdapter reads imageOptions.
 */
package com.raltator.jobnowchina;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.imkit.IMService;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.util.CrashHandler;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.video.VideoStorage;
import com.raltator.jobnowchina.video.VideoSupport;

import java.io.File;
import java.io.IOException;

import org.litepal.LitePalApplication;

public class App extends LitePalApplication {

	public DisplayImageOptions imageOptions;

	/**
	 * Both start at 0.0 and are replaced with the Constant.GDHK coordinates in onCreate.
	 */
	public double longitude = 0.0;
	public double latitude = 0.0;

	public String cityName = "";
	public String address = "";
	
	public int pendingCount = 0;

	/**
	 * Reset to 0 by SignInJobActivity before it opens a resume step screen.
	 */
	public int resumeFlag = 0;

	/**
	 * Holds this App once onCreate has run; getAppContext and getInstance return null before that,
	 * and getInstance casts the value back to App.
	 */
	static Context appContext = null;

	public static Context getAppContext() {
		return appContext;
	}

	public static App getInstance() {
		return (App) appContext;
	}

	private void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				this);
		// NORM_PRIORITY - 2 is 3, so image loading threads run below normal priority.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// The LruDiskCache constructor can throw IOException; the failure is printed, and the
		// loader then builds its disk cache from the name generator and size set below, 50 * 1024
		// * 1024 = 52,428,800 bytes.
		try {
			config.diskCache(new LruDiskCache(new File(DisplayUtils.getStorageDir(this)
					+ "/netImage/"), new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			e.printStackTrace();
		}
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		// 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Weak references let the garbage collector reclaim cached bitmaps under memory pressure;
		// the LIFO order set just above loads the most recently requested images first.
		config.memoryCache(new WeakMemoryCache());

		ImageLoader.getInstance().init(config.build());

		// Shared display options: the launcher icon stands in for empty URIs, for loading and for
		// failures, and RGB_565 uses 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	
	private void initChat() {
		User user = User.getUser();
		if(!TextUtils.isEmpty(user.chatAcc) && !TextUtils.isEmpty(user.chatSig) &&
				!TextUtils.isEmpty(user.chatAppId) && !TextUtils.isEmpty(user.chatAccountType)) {
			// Reached only when all four chat credentials are non-empty; the manager is
			// initialised and logged in before IMService starts.
			IMManager.getInstance().init2(user.chatAcc, user.chatSig, user.chatAppId, user.chatAccountType);
			IMManager.getInstance().login2();
			startService(new Intent(this, IMService.class));
		}
	}

	public void createPhotoDirectory() {
		File filePath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		// When an external-card path is needed and DCIM is missing, "/sdcard/" is rewritten:
		// "/sdcard/DCIM" becomes "/sdcard-ext/DCIM/Camera/SampleApp/", while a path without
		// "/sdcard/" stays unchanged.
		if (VideoSupport.needsSdcardExtPath()) {
			if (filePath.exists()) {
				String path = filePath + "/Camera/SampleApp/";
				VideoStorage.setStorageDir(path);

			} else {
				String path = filePath.getPath();
				path = path.replace("/sdcard/", "/sdcard-ext/");

				String path2 = path + "/Camera/SampleApp/";
				VideoStorage.setStorageDir(path2);
			}
		} else {
			String path = filePath + "/Camera/SampleApp/";
			VideoStorage.setStorageDir(path);
		}

		// Runs after every branch above has set the storage directory.
		VideoStorage.init(this);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		longitude = Constant.GDHK.longitude;
		latitude = Constant.GDHK.latitude;

		// Assigned before the setup calls below, so any of them that use getAppContext or
		// getInstance see this object.
		appContext = this;

		initImageLoader();

		createPhotoDirectory();

		JSHttp.clearCaches(this);

		initChat();

		try {
			MapsInitializer.initialize(getContext());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
}
