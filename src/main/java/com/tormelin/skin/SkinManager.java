/*
 * Process-wide skin service in which a single instance holds the loaded skin package, its
 * SkinConfig and a Context. It resolves drawables, colors, strings and animations by resource
 * name, trying the skin package first and falling back to the app's own resources. init sets the
 * skins directory and the path of the serialized config file, then loads a bundled skin package
 * copied from assets. loadConfig and saveConfig read and write that file with Java serialization.
 * fetchSkin requests skin data, and its callback saves new configs and starts downloads.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.file.CacheCleaner;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SkinManager implements SkinResourceProvider {

	/**
	 * Returned by getSkinId when no config is present or the config reports itself unavailable.
	 */
	public static final int NO_SKIN_ID = Integer.MAX_VALUE;
	
	private static final String SKIN_BASE_NAME = "com.tormelin.skin";
	/**
	 * skinDir and skinFile stay null until init runs; loadConfig and saveConfig build their paths
	 * from skinFile.
	 */
	static String skinDir;
	static String skinFile;

	private static SkinManager instance;
	private static boolean enabled = true;

	private SkinApkLoader skinLoader;
	private SkinConfig config;
	private Context context;

	private SkinManager() {
	}
	
	public int getSkinId()
	{
		if (config!=null && config.isAvailable())
		{
			return config.id;
		}
		
		return NO_SKIN_ID;
	}
	
	public boolean isAvailable()
	{
		return (config!=null && config.isAvailable());
	}
	
	public boolean isDayMode()
	{
		// Day mode covers mode values 1 and 2 and night mode covers -1 and -2; any other value,
		// such as 0, is neither.
		return config!=null && (config.mode == 1 || config.mode == 2);
	}
	
	public boolean isNightMode()
	{
		return config!=null && (config.mode == -1 || config.mode == -2);
	}
	
	public static void init(Context context) {
		// getInstance() may have made the instance before init: the skin files are still set here.
		if (instance == null || skinFile == null) {
			File dir = new File(
					com.tormelin.changdulib.util.storage.StorageUtils.getWritablePath("skins", 0)); 
			if (!dir.exists()) {
				dir.mkdirs();
			}

			skinDir = dir.getAbsolutePath();
			skinFile = skinDir + File.separator
					+ SKIN_BASE_NAME;
			
			instance = new SkinManager();
			instance.context = context;
		}
		
		// Runs on every call to init, even when the instance already existed, so each call
		// rebuilds the loader for the bundled skin with id 4.
		if (enabled) {
			SkinConfig config = new SkinConfig();
			config.id = 4;
			config.name = "com.tormelin.skin.spring";
			SkinApkLoader skinLoader = new SkinApkLoader();

			String apkPath = skinDir + File.separator + config.name + ".apk";
			File apkFile = new File(apkPath);
			// The bundled package is copied from assets only once. A failed copy is only printed,
			// and the isFile check below then leaves the previous loader and config in place.
			if (!apkFile.exists()) {
				try {
					CacheCleaner.copyAsset(ApplicationInit.appContext,
							"com.tormelin.skin.spring.apk", apkPath);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (apkFile.isFile()) {
				skinLoader.load(context, config.name, apkPath);

				// Loader and config are set together, and only when the package file exists.
				instance.skinLoader = skinLoader;
				instance.config = config;
			}
		}
	}

	public static synchronized SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
			// An instance made here before init has no loader or config, so every lookup falls
			// back to the app's own resources.
			instance.context = ApplicationInit.appContext;
		}

		return instance;
	}
	
    @Override
    public ColorStateList getColorStateList(String resName) {
    	ColorStateList result= null;
    	if (skinLoader != null) {
    		result = skinLoader.getColorStateList(resName);
		}
    	
    	if (result == null)	{
    		result = loadColorStateList(resName);
		}
    	
    	return result;
    }

    @Override
    public Drawable getDrawable(String resName){
    	Drawable result= null;
    	if (skinLoader != null) {
    		result = skinLoader.getDrawable(resName);
		}
    	
    	if (result == null)	{
    		result = loadDrawable(resName);
		}
    	
    	return result;
    }
    
    @Override
    public int getColor(String resName) {
    	int result= 0;
    	if (skinLoader != null) {
    		result = skinLoader.getColor(resName);
		}
    	
    	// 0 is read as not found, so a skin color whose value is 0 (fully transparent black) is
    	// replaced by the app's color of the same name.
    	if (result == 0)	{
    		result = loadColor(resName);
		}
    	
    	return result;
    }
    
	/**
	 * getIdentifier yields 0 when no resource of that name and type exists in the app package, and
	 * every caller checks for 0 before loading.
	 */
	private int getResourceId(String resName, String type) {
		return context.getResources().getIdentifier(resName,
				type, context.getPackageName());
	}

	private Drawable loadDrawable(String resName) {
		int id = getResourceId(resName, "drawable");
		Drawable result = null;
		if (id != 0) {
			result = context.getResources().getDrawable(id);
		}

		return result;
	}

	private ColorStateList loadColorStateList(String resName) {
		int id = getResourceId(resName, "color");
		ColorStateList result = null;
		if (id != 0) {
			result = context.getResources().getColorStateList(id);
		}
		return result;
	}
    
	private int loadColor(String resName) {
		int id = getResourceId(resName, "color");
		int result = 0;
		if (id != 0) {
			result = context.getResources().getColor(id);
		}

		return result;
	}
	
	/**
	 * Returns null when the file is absent, unreadable or holds an unknown class; exceptions are
	 * only printed.
	 */
	static SkinConfig loadConfig(Context context) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		SkinConfig result = null;
		try {

			File skinConfig = new File(skinFile);

			if (!skinConfig.isFile()) {
				return result;
			}

			fis = new FileInputStream(skinConfig);

			ois = new ObjectInputStream(fis);

			result = (SkinConfig) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(ois);
			closeQuietly(fis);
		}

		return result;
	}

	private static final void closeQuietly(Closeable c) {
		if (c != null)
			try {
				c.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}

	/**
	 * Overwrites the whole file with the given config. Failures are only printed, so callers
	 * cannot tell whether it was saved.
	 */
	static void saveConfig(Context context, SkinConfig _config) {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {

			File skinConfig = new File(skinFile);
			if (!skinConfig.exists()) {
				new File(skinConfig.getParent()).mkdirs();
			}

			fos = new FileOutputStream(new File(skinFile));
			oos = new ObjectOutputStream(fos);

			oos.writeObject(_config);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(oos);
			closeQuietly(fos);
		}
	}


    public static void fetchSkin(Context context) {

        DataPullTask dataPullTask = null;
        if (dataPullTask == null) {
            dataPullTask = new DataPullTask();
        }

        NetWriter w = new NetWriter();
        // The URL is built for protocol 40035, whose response type matches the cast in
        // SkinDownloadCallback.
        String url = w.url(40035);

        // The request runs through DataPullTask with request type 7001 and reports to a new
        // SkinDownloadCallback.
        dataPullTask.pull(DataPullTask.PullType.ACT, 7001, url,
                ProtocolData.Response_40035.class, null, null,
                new SkinDownloadCallback(context), true);

    }

	@Override
	public Animation getAnimation(String resName) {
		Animation result = null;
    	if (skinLoader != null) {
    		result = skinLoader.getAnimation(resName);
		}
    	
    	if (result == null)	{
			int id = getResourceId(resName, "anim");
			if (id != 0) {
				result = AnimationUtils.loadAnimation(context, id);
			}
    	}
    	
    	return result;
	}
	
	/**
	 * 判断皮肤是否生效
	 * */
	public static boolean isSkinEffective() {
		SkinConfig skinConfig = loadConfig(ApplicationInit.appContext);
		boolean effective = false;
		if (skinConfig != null) {
			String begin = skinConfig.beginTime;
			String end = skinConfig.endTime;
			// The fixed-width, zero-padded pattern makes string order match time order, since
			// month 09 sorts before 10.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(Calendar.getInstance().getTime());
			// Both bounds are inclusive and compared as strings, so the stored times must use the
			// same pattern.
			boolean hasPeriod = now.compareTo(begin) >= 0 && now.compareTo(end) <= 0;
			// The skin also counts as effective only when shelf_title_bg resolves, either from the
			// skin package or from the app.
			Drawable d = getInstance().getDrawable("shelf_title_bg");
			boolean hasBg = d != null;
			effective = hasPeriod && hasBg;
		}
		return effective;
	}

	@Override
	public String getString(String resName) {
		String result = null;
    	if (skinLoader != null) {
    		result = skinLoader.getString(resName);
		}
    	
    	if (result == null)	{
			int id = getResourceId(resName, "string");
			if (id != 0) {
				result = context.getResources().getString(id);
			}
    	}
    	
    	return result;
	}
}
