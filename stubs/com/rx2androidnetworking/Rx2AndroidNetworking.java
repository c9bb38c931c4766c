// Stands in for Fast Android Networking's com.rx2androidnetworking.Rx2AndroidNetworking
// (com.amitshekhar.android:rx2-android-networking, not served here): the GET request builder.
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {
  public static Rx2ANRequest.GetRequestBuilder get(String url) {
    return new Rx2ANRequest.GetRequestBuilder(url);
  }
}
