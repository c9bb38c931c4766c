// Stand-in for the maker's ad SDK (com.calrevel, not served by any registry): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrevel.Channel;

public class MatrixNativeAd extends GenericNativeAd {
    /** AdMob's "no fill" code. */
    static final int ERROR_NO_FILL = 3;

    private final MatrixNativeAdListener listener;

    private MatrixNativeAd(Builder builder) {
        this.listener = builder.listener;
    }

    public static class Builder {
        private final Context context;
        private String adPlacementName;
        private MatrixNativeAdListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdPlacementName(String adPlacementName) {
            this.adPlacementName = adPlacementName;
            return this;
        }

        public Builder setListener(MatrixNativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public MatrixNativeAd build() {
            return new MatrixNativeAd(this);
        }
    }

    /** Answers "no fill" on the main thread, as a network would after its request. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(MatrixNativeAd.this, Channel.NONE, "No fill", ERROR_NO_FILL);
            }
        });
    }

    public void reset() {
    }
}
