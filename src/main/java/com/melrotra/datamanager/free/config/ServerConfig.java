/*
 * Answers each ConfigStrategy query by reading one key from one of two RxConfigNode objects taken
 * at construction. node1 holds the priority and the AdMob, YeahMobi and MVT settings. nodeExtra,
 * loaded under the name "node2", holds the placement switches, splash type and support links.
 * Per-position keys are built as prefix, underscore, position, so isLiveYeahMobi("splash") reads
 * "ym_splash".
 */
package com.melrotra.datamanager.free.config;

import android.content.Context;
import android.util.Log;

import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;

public class ServerConfig implements ConfigStrategy {


	private static final String TAG = "ServerConfig";

	private RxConfigNode node1;

	private RxConfigNode nodeExtra;
	private final String ADMOB = "gad";
	private final String YEAHMOBI = "ym";

	private final String EXTRA = "extra";
	private final String MVT = "mvt";

	/**
	 * Both nodes are fetched once here, and every getter reads through these two references.
	 */
	public ServerConfig(Context context) {
		node1 = RxConfigApp.get().getNode1();
		nodeExtra = RxConfigApp.getNode(context, "node2");
	}

	/**
	 * Logs the whole of node1 at info level; nodeExtra is not dumped.
	 */
	public void getdump(){
		Log.i(TAG, "dump: "+node1.dump());
	}
	@Override
	public String getPriority() {
		return node1.getString(ConfigConstant.NET_PRIORITY,"");
	}

	@Override
	public boolean isLivePlacement(String position) {
		// Unset placements default to live, so "extra_splash" counts as enabled until the node
		// says otherwise.
		return nodeExtra.getBool(EXTRA+"_"+position,true);
	}

	@Override
	public String getSplashTypeShow() {
		// "TEXT" is passed as the default for the extra_ad_splash_type entry.
		return nodeExtra.getString(EXTRA+"_"+ConfigConstant.AD_SPLASH_TYPE, "TEXT");
	}

	@Override
	public String getEmailFeedback() {
		return nodeExtra.getString(EXTRA+"_"+ConfigConstant.EMAIL_SUPPORT, "");
	}

	@Override
	public String getTos() {
		return nodeExtra.getString(EXTRA+"_"+ConfigConstant.TEMR_OF_SERVICE, "");
	}

	@Override
	public String getPolicy() {
		return nodeExtra.getString(EXTRA+"_"+ConfigConstant.POLICY, "");
	}

	@Override
	public String getAdMobUnitId(String position) {
		// Uses getEString with no default, unlike the other getters here; for SPLASH the key is
		// "gad_splash".
		return node1.getEString(ADMOB + "_" + position);
	}

	@Override
	public boolean isLiveAdMob(String position, boolean defaultVal) {
		return node1.getBool(ADMOB +"_"+ position, defaultVal);
	}

	@Override
	public boolean isLiveAdMob(String position) {
		// Defaults to false, unlike the other live flags in this class, which all default to true.
		return isLiveAdMob(position, false);
	}

	@Override
	public boolean isLiveAdMobNativeAppInstall() {
		return node1.getBool(ConfigConstant.KEY_ADMOB_APP_INSTALL_LIVE, true);
	}

	@Override
	public boolean isLiveAdMobNativeContent() {
		return node1.getBool(ConfigConstant.KEY_ADMOB_CONTENT_LIVE, true);
	}

	@Override
	public String getYeahMobiNativeId() {
		// KEY_YM_NATIVE_ID equals KEY_MVT_NATIVE_ID, so this method and getMVTNativeId read the
		// same entry.
		return node1.getString(ConfigConstant.KEY_YM_NATIVE_ID, "");
	}

	@Override
	public String getYeahMobiInterId() {
		return node1.getString(ConfigConstant.KEY_YM_INTERSTITIAL_ID, "");
	}

	@Override
	public boolean isLiveYeahMobi(String position) {
		return node1.getBool(YEAHMOBI+"_"+position, true);
	}

	@Override
	public String getMVTNativeId() {
		return node1.getString(ConfigConstant.KEY_MVT_NATIVE_ID,"");
	}

	@Override
	public String getMVTInterId() {
		return node1.getString(ConfigConstant.KEY_MVT_INTERSTITIAL_ID,"");
	}

	@Override
	public String getMVTAppWallId() {
		return node1.getString(ConfigConstant.KEY_MVT_APPWALL_ID,"");
	}

	@Override
	public boolean isLiveMVT(String position) {
		return node1.getBool(MVT+"_"+position, true);
	}

}
