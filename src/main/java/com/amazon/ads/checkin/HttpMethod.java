/*
 * The request methods an HttpRequest can use; POST is defined here.
 */
package com.amazon.ads.checkin;

enum HttpMethod {
    POST
}
