// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.interstitial;

public abstract class GenericInterstitialAd {

    public static class Builder {
        MatrixInterstitialAdListener listener;

        /** No network is asked, so the placement goes nowhere. */
        public Builder setAdPlacementName(String adPlacementName) {
            return this;
        }

        public Builder setListener(MatrixInterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
