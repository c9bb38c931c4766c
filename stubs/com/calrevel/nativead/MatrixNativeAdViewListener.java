// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

import android.widget.ImageView;

/** Loads the images of a native ad into its views. */
public interface MatrixNativeAdViewListener {
    void loadIcon(String url, ImageView imvContainer);

    void loadAdChoice(String url, ImageView imvContainer);

    void loadBanner(String url, ImageView imvContainer);
}
