// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

import com.calrevel.Channel;

public interface MatrixNativeAdListener {
    void onAdLoaded(GenericNativeAd ad);

    void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String errorMessage, int errorCode);
}
