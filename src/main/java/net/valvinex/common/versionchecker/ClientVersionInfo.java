/*
 * Holds the installed app's id, version code, version name and language, which are sent as query
 * parameters to the update server; toString renders the fields as JSON with Gson.
 */
package net.valvinex.common.versionchecker;

import com.google.gson.Gson;

import java.util.Locale;

public class ClientVersionInfo {
  private String appId = "";
  private int appVersion = 0;
  private String appVersionName = "";
  /**
   * Language and timestamp are taken when the object is constructed. The network request sends its
   * own current time as ts and does not send this timestamp.
   */
  private String language = Locale.getDefault().getLanguage();
  private long timestamp = System.currentTimeMillis();

  public String getAppId() {
    return appId;
  }

  public int getAppVersion() {
    return appVersion;
  }

  public String getAppVersionName() {
    return appVersionName;
  }

  public String getLanguage() {
    return language;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppVersion(int appVersion) {
    this.appVersion = appVersion;
  }

  public void setAppVersionName(String appVersionName) {
    this.appVersionName = appVersionName;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public String toString() {
    return new Gson().toJson(this);
  }
}
