// Stand-in for the maker's ad SDK (com.calrevel, not served by any registry): no ad network is reached, no ad ever fills.
package com.calrevel.interstitial;

import android.content.Context;

public abstract class GenericInterstitialAd {

    public static class Builder {
        final Context context;
        String adPlacementName;
        MatrixInterstitialAdListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdPlacementName(String adPlacementName) {
            this.adPlacementName = adPlacementName;
            return this;
        }

        public Builder setListener(MatrixInterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
