package com.orange.sdktest;

import android.webkit.WebViewClient;

/**
 * Keeps the web view's navigation inside it: a WebViewClient's default loads each link in place.
 */
public class WVViewClient extends WebViewClient {
}
