// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** Where a native ad's banner goes. */
public class MatrixNativeAdMediaView extends View {

    public MatrixNativeAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad fills, so no banner is ever handed to the listener. */
    public void setListener(Listener listener) {
    }

    public interface Listener {
        void loadBanner(String url, ImageView imvContainer);
    }
}
