/*
 * Holds the update server's answer: the latest version code and name, the app id, language,
 * release notes as HTML and the update URL. Gson fills it from the response by the SerializedName
 * keys and also writes it into VersionCache as JSON. Keys missing from the JSON leave the field
 * initializers in place.
 */
package net.valvinex.common.versionchecker;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class VersionInfo {
  @SerializedName("appId") private String appId = "";
  @SerializedName("language") private String language = "";
  @SerializedName("versionName") private String versionName = "";
  @SerializedName("recentChangesHtml") private String recentChangesHtml = "";
  @SerializedName("updateUrl") private String updateUrl = "";
  /**
   * -1 means the server sent no version. It is below any installed version code, so
   * isUpdateAvailable returns false.
   */
  @SerializedName("version") private int version = -1;

  public String getAppId() {
    return appId;
  }

  public String getLanguage() {
    return language;
  }

  public String getRecentChangesHtml() {
    return recentChangesHtml;
  }

  public String getUpdateUrl() {
    return updateUrl;
  }

  public int getVersion() {
    return version;
  }

  public String getVersionName() {
    return versionName;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setRecentChangesHtml(String recentChangesHtml) {
    this.recentChangesHtml = recentChangesHtml;
  }

  public void setUpdateUrl(String updateUrl) {
    this.updateUrl = updateUrl;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  @Override
  public String toString() {
    return new Gson().toJson(this);
  }
}
