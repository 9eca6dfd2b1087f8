/*
 * Stand-in for xUtils' HttpRequest: only holds the HttpMethod enum that callers pass to
 * HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod { GET, POST }
}
