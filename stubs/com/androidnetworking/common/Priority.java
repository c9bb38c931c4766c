// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority. OkHttp has no
// request priority, so it is accepted and has no effect.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
