// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrevel.Channel;

public class MatrixInterstitialAd extends GenericInterstitialAd {
    private final MatrixInterstitialAdListener listener;

    private MatrixInterstitialAd(MatrixInterstitialAdListener listener) {
        this.listener = listener;
    }

    public static class Builder extends GenericInterstitialAd.Builder {
        public Builder(Context context) {
        }

        public MatrixInterstitialAd build() {
            return new MatrixInterstitialAd(listener);
        }
    }

    /** Answers "no fill" (AdMob's code 3) on the main thread, as a network would after its request. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(this, Channel.NONE, "No fill", 3));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdShowed() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show or reset. */
    public void show() {
    }

    public void reset() {
    }
}
