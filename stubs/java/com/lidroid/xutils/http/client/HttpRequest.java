/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: the request methods.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    public enum HttpMethod { GET, POST }

    private HttpRequest() {
    }
}
