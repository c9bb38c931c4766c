package net.valvinex.common.internal.consent;

import android.app.Activity;
import android.widget.TextView;

/**
 * Process-wide entry point of the consent library.
 */
public final class ConsentSdk {
  private static final ConsentSdk instance = new ConsentSdk();

  public static ConsentSdk instance() {
    return instance;
  }

  /**
   * Shows the agreement the user accepts by going on (string resource consent_agreement_text).
   */
  public void inflateAgreementString(Activity activity, TextView textView) {
    textView.setText(activity.getString(ResourceLookup.getStringId("consent_agreement_text")));
  }
}
