// Stand-in for the maker's ad SDK (com.calrevel, not served by any registry): no ad network is reached, no ad ever fills.
package com.calrevel.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrevel.Channel;

public class MatrixInterstitialAd extends GenericInterstitialAd {
    /** AdMob's "no fill" code. */
    static final int ERROR_NO_FILL = 3;

    private final MatrixInterstitialAdListener listener;

    private MatrixInterstitialAd(Builder builder) {
        this.listener = builder.listener;
    }

    public static class Builder extends GenericInterstitialAd.Builder {
        public Builder(Context context) {
            super(context);
        }

        public MatrixInterstitialAd build() {
            return new MatrixInterstitialAd(this);
        }
    }

    /** Answers "no fill" on the main thread, as a network would after its request. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(MatrixInterstitialAd.this, Channel.NONE, "No fill", ERROR_NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdShowed() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }

    public void reset() {
    }
}
