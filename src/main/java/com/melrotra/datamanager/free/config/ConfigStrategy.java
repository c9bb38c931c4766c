/*
 * Contract for reading ad, placement and support settings. ServerConfig is the implementation
 * shown, and callers get it through ConfigLoader.getConfig.
 */
package com.melrotra.datamanager.free.config;

public interface ConfigStrategy {

	String getPriority();

	String getAdMobUnitId(String position);

	String getEmailFeedback();

	String getTos();

	String getPolicy();

	boolean isLiveAdMob(String position);

	/**
	 * defaultVal is the fallback passed to the node lookup; the one-argument form in ServerConfig
	 * passes false.
	 */
	boolean isLiveAdMob(String position, boolean defaultVal);

	boolean isLiveAdMobNativeAppInstall();

	boolean isLiveAdMobNativeContent();

	String getSplashTypeShow();

	String getYeahMobiInterId();
	String getYeahMobiNativeId();

	boolean isLiveYeahMobi(String position);

	String getMVTNativeId();
	String getMVTInterId();
	String getMVTAppWallId();

	boolean isLiveMVT(String position);

	boolean isLivePlacement(String placement);

}
