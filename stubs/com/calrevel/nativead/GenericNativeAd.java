// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel.nativead;

public abstract class GenericNativeAd {
}
