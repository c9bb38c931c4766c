// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The frame a native ad is bound into. The stand-in never fills, so no ad reaches setAdView and
 * the binding calls have nothing to bind.
 */
public class MatrixNativeAdView extends FrameLayout {

    public MatrixNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutAd(ViewGroup layoutAd) {
    }

    public void setAdIcon(ImageView icon, boolean clickable) {
    }

    public void setAdTitle(TextView title, boolean clickable) {
    }

    public void setAdBody(TextView body, boolean clickable) {
    }

    public void setAdCallToAction(TextView callToAction, boolean clickable) {
    }

    public void setMediaView(MatrixNativeAdMediaView mediaView, boolean clickable, boolean autoPlay) {
    }

    public void setLayoutAdChoice(ViewGroup layoutAdChoice, boolean visible) {
    }

    public void setAdViewListener(MatrixNativeAdViewListener listener) {
    }

    public void setAdView(GenericNativeAd ad) {
    }
}
