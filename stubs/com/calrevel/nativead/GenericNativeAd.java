// Stand-in for the maker's ad SDK (com.calrevel, not served by any registry): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

public abstract class GenericNativeAd {
}
