// Stand-in for Firelytic's device-info payload (app.fenvavia.event.DeviceInfo): the fields
// DeviceInfoEvent sets, serialised by Gson.
package app.fenvavia.event;

import java.util.Map;
import java.util.Set;

final class DeviceInfo {
    private String uuid, androidId, appId, versionName, installSrc, language, userIdentifier, gender;
    private int versionCode, targetSdk, sdkInt, age;
    private Set<String> emails;
    private Map<String, Object> extraParams;

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    void setInstallSrc(String installSrc) {
        this.installSrc = installSrc;
    }

    void setLanguage(String language) {
        this.language = language;
    }

    void setTargetSdk(int targetSdk) {
        this.targetSdk = targetSdk;
    }

    void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    void setAge(int age) {
        this.age = age;
    }

    void setGender(String gender) {
        this.gender = gender;
    }

    void setEmails(Set<String> emails) {
        this.emails = emails;
    }

    void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }
}
