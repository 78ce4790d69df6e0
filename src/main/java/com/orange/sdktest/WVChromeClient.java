package com.orange.sdktest;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * The web view's chrome client: WebChromeClient's defaults are all that the pages need.
 */
public class WVChromeClient extends WebChromeClient {
    public WVChromeClient(Context context, Activity activity) {
    }
}
