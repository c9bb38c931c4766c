// Stand-in for the maker's ad SDK (com.calrevel, not served by any registry): no ad network is reached, no ad ever fills.
package com.calrevel;

/**
 * The ad network that answered a request. The stand-in has none.
 */
public enum Channel {
    NONE
}
