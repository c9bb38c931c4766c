// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.interstitial;

import com.calrevel.Channel;

public interface MatrixInterstitialAdListener {
    void onAdLoaded(GenericInterstitialAd ad);

    void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String errorMessage, int errorCode);
}
