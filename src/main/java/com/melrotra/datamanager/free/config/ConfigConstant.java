/*
 * String keys that ServerConfig looks up in its two config nodes, plus fixed ID values and encoded
 * strings kept beside them. Some keys are read bare from node1, such as NET_PRIORITY. The
 * splash-type, email, terms and policy keys get an "extra_" prefix before lookup in nodeExtra, so
 * POLICY is read as "extra_pol".
 */
package com.melrotra.datamanager.free.config;

public class ConfigConstant {

	public static final String NET_PRIORITY = "netPriority";
	public static final String AD_SPLASH_TYPE = "ad_splash_type";
	public static final String EMAIL_SUPPORT = "es";
	public static final String TEMR_OF_SERVICE = "tos";
	public static final String POLICY = "pol";

	/**
	 * ServerConfig does not read these two; its getTos and getPolicy look up the tos and pol keys
	 * in nodeExtra instead.
	 */
	public static final String POL = "aHR0cHM6Ly9kb2NzLmdvb2dsZS5jb20vZG9jdW1lbnQvZC9lLzJQQUNYLTF2UW9EUGlJWDFvTGNmSWp3dE4yb29tRzktYmlENzdZei02SWRMd0Y5dE9hWFJ4VWdJNGxYWE1Tb29TUDhST0J2NzVqc0xZWUgxU3RTMUR0L3B1Yg==";
	public static final String TOS = "aHR0cHM6Ly9kb2NzLmdvb2dsZS5jb20vZG9jdW1lbnQvZC9lLzJQQUNYLTF2U2ZCREpNbnhPcVNsalp5aHZiUUQ1Z0pIRVB2ZlBfVnh5ek9rS242ajFkM2pSM2tCNXlTa3M3cHBLYnhmZk5VNTdjU3pxZ0Rrc2FodTNGL3B1Yg==";


	/* Keys for AdMob Ad */
	public static final String KEY_ADMOB_APP_INSTALL_LIVE = "gad_app_install_live";
	public static final String KEY_ADMOB_CONTENT_LIVE = "gad_content_live";

 	/* Key for YeahMobi Ad */
	public static final String KEY_YM_INTERSTITIAL_ID = "interstitial_id";
	/**
	 * This key and the interstitial one above hold the same strings as KEY_MVT_NATIVE_ID and
	 * KEY_MVT_INTERSTITIAL_ID, so ServerConfig reads one node1 entry for both ad networks.
	 */
	public static final String KEY_YM_NATIVE_ID = "native_id";

	public static final String KEY_MVT_APP_ID = "app_id";
	public static final String KEY_MVT_INTERSTITIAL_ID = "interstitial_id";
	public static final String KEY_MVT_NATIVE_ID = "native_id";
	public static final String KEY_MVT_APPWALL_ID = "appwall_id";

	public static final String MVT_INTERSTITIAL_ID = "";
	public static final String MVT_NATIVE_ID = "";
	public static final String MVT_APPWALL_ID = "";

	public static final String MVT_APP_ID = "";
	public static final String MVT_APP_KEY = "YOUR_MVT_APP_KEY";

	public static final String YM_NATIVE_ID = "";
	public static final String YM_INTERSTITIAL_ID = "";


	/**
	 * Position names go after a network prefix and an underscore: for SPLASH, isLiveAdMob looks up
	 * "gad_splash" and isLivePlacement looks up "extra_splash".
	 */
	public class AdPosition {
		public static final String SPLASH = "splash";
	}
}
