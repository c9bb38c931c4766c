/*
 * Persists the last fetched VersionInfo as JSON in private SharedPreferences, together with the
 * time it was saved and a deadline for its validity. The deadline is computed from a configured
 * amount and Calendar field and stored as epoch milliseconds, so expiry survives restarts.
 * NetworkVersionInfoApi calls isCacheExpired to choose between the network and
 * loadCachedVersionInfo, and calls saveVersionInfo after each successful fetch.
 */
package net.valvinex.common.versionchecker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Calendar;
import java.util.Date;

import net.valvinex.common.internal.logger.ASLogger;

final class VersionCache {
  private final String prefsName = "AS_VERSOINCHECKRE";
  private final String lastHitTimestampKey = "last_hit_timestamp";
  private final String validTimeKey = "hit_valid_time";
  private final String versionInfoKey = "last_version_info";
  private SharedPreferences preferences;
  /**
   * A single editor is reused for every save.
   */
  private SharedPreferences.Editor editor;
  /**
   * amount and scheduleField together set how long a saved entry stays valid. VersionChecker
   * passes 5 and Calendar.MINUTE.
   */
  private int amount;
  private int scheduleField;
  private Gson gson = new Gson();
  private String className = VersionCache.class.getName();
  private Context context;

  public VersionCache(Context context, int amount, int scheduleField) {
    this.context = context;
    this.preferences = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    this.editor = preferences.edit();
    this.amount = amount;
    this.scheduleField = scheduleField;
  }

  private Date addDays(Date date, int amount) {
    return addField(date, Calendar.DAY_OF_MONTH, amount);
  }

  /**
   * Calendar carries overflow into the larger fields, for example adding 5 minutes to 10:58 gives
   * 11:03.
   */
  private Date addField(Date date, int calendarField, int amount) {
    if(date == null) {
      throw new IllegalArgumentException("The date must not be null");
    } else {
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      c.add(calendarField, amount);
      return c.getTime();
    }
  }

  private Date addHours(Date date, int amount) {
    return addField(date, Calendar.HOUR_OF_DAY, amount);
  }

  private Date computeValidUntil() {
    Date now = new Date();

    Date validUntilDate;
    // Only these four Calendar constants are accepted. HOUR_OF_DAY has a different value from
    // HOUR, so it falls to the default branch.
    switch(scheduleField) {
      case Calendar.DAY_OF_MONTH:
        validUntilDate = this.addDays(now, this.amount);
        break;
      case Calendar.HOUR:
        validUntilDate = this.addHours(now, this.amount);
        break;
      case Calendar.MINUTE:
        validUntilDate = this.addMinutes(now, this.amount);
        break;
      case Calendar.SECOND:
        validUntilDate = this.addSeconds(now, this.amount);
        break;
      default:
        // An unsupported field is not detected in the constructor; it surfaces on the first save.
        throw new RuntimeException(
            "Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
    }

    return validUntilDate;
  }

  private Date addMinutes(Date date, int amount) {
    return addField(date, Calendar.MINUTE, amount);
  }

  private Date addSeconds(Date date, int amount) {
    return addField(date, Calendar.SECOND, amount);
  }

  public Single<VersionInfo> loadCachedVersionInfo() {
    return Single.create(new SingleOnSubscribe<VersionInfo>() {
      @Override
      public void subscribe(SingleEmitter<VersionInfo> e) {
        // The empty default stands for "nothing saved yet".
        String lastVersionInfoJson = preferences.getString(versionInfoKey, "");
        if(TextUtils.isEmpty(lastVersionInfoJson)) {
          // The return is needed because a Single may emit only one terminal event.
          e.onError(new NullPointerException("NULL"));
          return;
        }
        e.onSuccess(gson.fromJson(lastVersionInfoJson, VersionInfo.class));
      }
    });
  }

  public void saveVersionInfo(VersionInfo versionInfo) {
    // Writes happen only after VersionChecker has been configured with caching on.
    if(VersionChecker.instance() == null)
      return;
    if(!VersionChecker.instance().getOptions().isUseCache())
      return;
    ASLogger.i("Save Remote Version Info to Server");
    editor.putLong(lastHitTimestampKey, System.currentTimeMillis());
    // For example, a save at 12:00:00 with 5 minutes stores a deadline of 12:05:00.
    editor.putLong(validTimeKey, computeValidUntil().getTime());
    editor.putString(versionInfoKey, gson.toJson(versionInfo));
    // apply commits the edits in the background without blocking the caller.
    editor.apply();
  }

  public boolean isCacheExpired() {
    long validUntilTime = preferences.getLong(validTimeKey, 0L);
    // The entry is expired from the deadline onward. At exactly 12:05:00 a deadline of 12:05:00
    // counts as expired, and an entry never saved is always expired.
    return new Date().getTime() >= validUntilTime;
  }
}
