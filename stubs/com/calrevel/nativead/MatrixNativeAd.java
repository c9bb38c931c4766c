// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrevel.Channel;

public class MatrixNativeAd extends GenericNativeAd {
    private final MatrixNativeAdListener listener;

    private MatrixNativeAd(MatrixNativeAdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private MatrixNativeAdListener listener;

        public Builder(Context context) {
        }

        /** No network is asked, so the placement goes nowhere. */
        public Builder setAdPlacementName(String adPlacementName) {
            return this;
        }

        public Builder setListener(MatrixNativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public MatrixNativeAd build() {
            return new MatrixNativeAd(listener);
        }
    }

    /** Answers "no fill" (AdMob's code 3) on the main thread, as a network would after its request. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(this, Channel.NONE, "No fill", 3));
    }

    /** Nothing is ever loaded, so there is nothing to reset. */
    public void reset() {
    }
}
