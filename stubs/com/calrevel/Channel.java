// Stand-in for the maker's ad SDK (com.calrevel): no ad network is reached, no ad ever fills.
package com.calrevel;

/** The ad network that answered a request: none ever does. */
public enum Channel {
    NONE
}
