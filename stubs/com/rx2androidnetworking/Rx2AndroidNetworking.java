// Stand-in for Fast Android Networking's com.rx2androidnetworking.Rx2AndroidNetworking: the GET
// request builder.
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }
}
