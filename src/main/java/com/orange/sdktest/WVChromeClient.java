package com.orange.sdktest;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * The web view's chrome client: the default one shows the pages' dialogs and titles.
 */
public class WVChromeClient extends WebChromeClient {
    public WVChromeClient(Context context, Activity activity) {
    }
}
