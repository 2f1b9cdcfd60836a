package com.lorbevel.selfad.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorbevel.selfad.Constants;
import com.lorbevel.selfad.database.BannerDatabase;
import com.lorbevel.selfad.managers.elements.Banner;
import com.lorbevel.selfad.network.NetworkManager;

import java.io.File;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerManager {
	private static BannerManager instance = null;
	
	private String globalVersion;
	
	private static final String VERSION_PREFERENCES_NAME = "selfAdActualVersion";
	
	private JSONObject json = null;
	private JSONArray apps = null;
	
	private String serverResponse = null;
	
	private List<Banner> fetchedBanners = null;
	
	/* Singleton methods */
	private BannerManager() {
		
	}
	
	public static synchronized BannerManager getInstance() {
		if(instance == null) {
			instance = new BannerManager();
		}
		return instance;
	}
	/* Singleton methods */
	
	public void close(Context context) {
		BannerDatabase.getInstance(context).close();
		instance = null;
	}
	
		
	public List<Banner> getBanners(final Context context) {
		/**
		 * Try to get banners from database
		 * If there is something in database - return list of banners from there
		 * 
		 * If theres nothing in database - get it from server
		 * (and than save in database and in files)
		 */
		
		List<Banner> banners = BannerDatabase.getInstance(context).getBanners(context); 
		// An empty database means nothing is cached yet, so the server is asked on the calling
		// thread so the caller gets banners back. Otherwise the cached list is returned at once,
		// and a background fetch refreshes the database and version for later calls.
		if(banners == null || banners.size() == 0) {
			banners = getBannersFromServer(context);
		} else {
			new Thread() {
				public void run() {
					getBannersFromServer(context);
				}
			}.start();
			
		}
		return banners;
	}
	
	public Banner getRandomBanner(final Context context, String exceptId) {
		List<Banner> banners = getBanners(context);
		Banner b = null;
		
		if(banners == null || banners.size() == 0) {
			b = null;
		} else { 
			// With a single banner, null is returned when its id equals exceptId.
			if(banners.size() == 1) {
				if(!banners.get(0).getId().equals(exceptId))
					b = banners.get(0);
			} else {
				Random random = new Random();
				int index = random.nextInt(banners.size()); 
				// Draws again until the id differs from exceptId, so at least one banner must
				// carry another id for this loop to end.
				while(banners.get(index).getId().equals(exceptId)) {
					index = random.nextInt(banners.size());
				}
				b = banners.get(index);
			}
		}
		
		return b;
	}
	
	public String getVersion(Context context) {
		final SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		// "-1" is the version sent to the server when none has been stored yet.
		String version = prefs.getString(VERSION_PREFERENCES_NAME, "-1");
		return version;
	}
	
	public void setVersion(Context context, String version) {
		final SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(VERSION_PREFERENCES_NAME, version);
		// commit() writes synchronously, so the new version is stored before the fetch returns.
		editor.commit();
	}
	
	private synchronized List<Banner> getBannersFromServer(Context context) {
		try {
			// The stored version goes with the request, so the server's answer depends on what was
			// last saved.
			serverResponse = NetworkManager.getBanners(getVersion(context));
			/*
			 * Now parsing JSON
			 */
			json = new JSONObject(serverResponse);
			apps = json.getJSONArray(Constants.APPS_JSON);
			
			// fetchedBanners is a field, so fetches run one at a time. A failure before this line returns the
			// previous result or null. A failure after it returns a partly filled list, and neither
			// the database nor the version is updated.
			fetchedBanners = new LinkedList<Banner>();
			
			File dir = new File(context.getFilesDir() + Constants.IMAGES_DIRECTORY);
			if(!dir.exists()) 
				dir.mkdirs();
			File screenShotsDir = new File(context.getFilesDir() + Constants.IMAGES_DIRECTORY_SCREENSHOTS);
			if(!screenShotsDir.exists()) 
				screenShotsDir.mkdirs();
			for(int appIndex = 0; appIndex < apps.length(); appIndex++) {
				
				JSONObject appJson = apps.getJSONObject(appIndex);
				
				File iconFile = null;
				try {	
					// A picture value without a scheme throws MalformedURLException and is retried
					// under the fixed image host. A failed retry or any other failure leaves the icon
					// null, and the banner is still added.
					iconFile = NetworkManager.downloadImage(appJson.getString(Banner.PICTURE), dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");
				} catch (MalformedURLException e) {
					try {
						iconFile = NetworkManager.downloadImage("http://media.adhost.example/apps/images/" + appJson.getString(Banner.PICTURE), dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");
					} catch (Exception retryFailed) {
						iconFile = null;
					}
				} catch (Exception e) {
					iconFile = null;
				}
				
				/**
				 * get app screenshots
				 */
				Vector<File> shots = new Vector<File>();

				if(appJson.has(Banner.PICTURES)) {
					JSONArray screens = appJson.getJSONArray(Banner.PICTURES);
					for(int i = 0; i < screens.length(); i++) {
						
						File appScreenShot = null;
						try {
							appScreenShot = NetworkManager.downloadImage(screens.getString(i), screenShotsDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");
						} catch (MalformedURLException e) {
							try {
								appScreenShot = NetworkManager.downloadImage("http://media.adhost.example/apps/images/" + screens.getString(i), screenShotsDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");
							} catch (Exception retryFailed) {
								appScreenShot = null;
							}
						} catch (Exception e) {
							appScreenShot = null;
						}
						// Failed screenshots are dropped, so shots may be shorter than the
						// pictures array.
						if(appScreenShot != null) {
							shots.add(appScreenShot);
						}
					}
				}

				Banner banner = new Banner(
						context, 
						appJson.getString(Banner.ID),
						appJson.getString(Banner.NAME),
						appJson.getString(Banner.DESCRIPTION),
						appJson.getString(Banner.MARKET_LINK),
						iconFile,
						shots);
				
				fetchedBanners.add(banner);
			}
			
			// The database is replaced only after every entry has parsed. The version is saved
			// last, so if the replace fails the old version stays and the next call asks again.
			BannerDatabase.getInstance(context).replaceWithNew(context, fetchedBanners);
			
			setVersion(context, json.getString(Constants.VERSION_JSON));
			
		} catch (Exception e) {
			e.printStackTrace();
			// downloading error or parsing error
			Log.d("debug", "exception:" + e.getMessage());
		}
		return fetchedBanners;
	}
}
