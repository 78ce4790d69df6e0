/*
 * Hosts a fullscreen WebView that runs bundled HTML games, and connects it to the channel,
 * statistics and ad singletons. onCreate sets up the WebView with the JsInterface bridge and
 * initializes the managers. It then loads the review page or the home page depending on
 * ViooParams.is_under_review. Page script drives navigation and ads through JsInterface, which
 * calls openGame here. openGame schedules the ads shown after a game opens. Lifecycle callbacks
 * are forwarded to ViooChannel, and the back key is routed to its exit flow.
 */
package com.orange.sdktest;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.core.BannerLocation;
import com.orange.core.FloatBallListener;
import com.orange.core.ViooAdListener;
import com.orange.core.ViooAdManager;
import com.orange.core.ViooChannel;
import com.orange.core.ViooTjManager;
import com.orange.core.floatball.ViooFloatBall;
import com.orange.core.params.ViooParams;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the listener field and the floating-ball callback reach the same view;
     * initWebView assigns it.
     */
    private static WebView webView;

    /**
     * Called from the bridge thread, so the load is posted to the UI thread.
     */
    JsInterface.JsInterfaceListener mListener = new JsInterface.JsInterfaceListener() {
        @Override
        public void openWeb(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    };
    /**
     * Last URL passed to openGame; openBanner reads it only when its delay fires.
     */
    static String openUrl = "";

    /**
     * The interstitial fires after 1 s and the banner after 3 s, each on a Handler using the
     * calling thread's Looper. openBanner reads openUrl only when it fires. So if openGame is
     * called twice within 3 s, both banner callbacks use the second URL.
     */
    public void openGame(String url){
        openUrl = url;
        Log.d(ViooParams.TAG, "URL = "+url);
        new Handler().postDelayed(this::openBanner, 3000);
        new Handler().postDelayed(this::openIns, 1000);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void openIns(){
        ViooAdManager.getInstance().showInterstitial(new ViooAdListener() {
            @Override
            public void onClose(boolean isRewarded) {
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onEvent(String eventID) {
            }
        });
    }

    public void openBanner(){
        // A URL containing either marker gets no banner. One containing hcrcf, for example
        // .../hcrcf/index.html, gets it at Top; every other URL gets the default position.
        if (openUrl.contains("ylgy") || openUrl.contains("wdgg")) {
            return;
        }
        if (openUrl.contains("hcrcf")){
            ViooAdManager.getInstance().showBanner(BannerLocation.Top);
        }else {
            ViooAdManager.getInstance().showBanner();
        }
    }

    /**
     * Re-applies itself from its own visibility listener, so whenever the system shows the bars
     * they are hidden again. KitKat and later use immersive sticky mode; older versions fall back
     * to the low-profile flags.
     */
    protected void hideBottomUI() {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        else
        {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideBottomUI();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the activity to the ad manager once the user answers a permission request.
        ViooAdManager.getInstance().onRequestPermissionsResult(this);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key skips super.dispatchKeyEvent, so neither the default back handling nor
        // onKeyDown sees it; exiting is left to the channel's exitGame.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // A press sends a down and an up event: one exit dialog is asked for.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ViooChannel.getInstance().exitGame(MainActivity.this);
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before any WebView is created, which is why it comes before setContentView
        // inflates wv_webview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //适配刘海屏 根据手机系统设置页面，适配刘海区域
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        hideBottomUI();

        // The bridge and settings are in place before the SDK init runs and before the page chosen
        // below is loaded.
        initWebView();

        //初始化ViooSDK
        ViooChannel.getInstance().init(this);
        ViooTjManager.getInstance().init(this);
        ViooAdManager.getInstance().init(this, true);
        // Set after init, so it overrides whatever value init leaves there.
        ViooAdManager.getInstance().autoInters = false;
        //加载首页
        if(ViooParams.is_under_review){
            webView.loadUrl("file:///android_asset/basketball/index.html");
        }else{
            webView.loadUrl("file:///android_asset/home/index.html");
        }
        

        //开启浮球
        ViooFloatBall.getInstance().show(this, !ViooParams.is_under_review, new FloatBallListener() {
            // Back-home loads the home page, hides the banner, shows an interstitial and sets
            // autoInters back to false.
            @Override
            public void backHomeClicked() {
                //返回home
                webView.loadUrl("file:///android_asset/home/index.html");
                ViooAdManager.getInstance().hiddenBanner();
                ViooAdManager.getInstance().showInterstitial(new ViooAdListener() {
                    @Override
                    public void onClose(boolean isRewarded) {
                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onEvent(String eventID) {
                    }
                });
                ViooAdManager.getInstance().autoInters = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //lifecycle需要
        ViooChannel.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //lifecycle
        ViooChannel.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //lifecycle
        ViooChannel.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the activity doesn't finish through default key handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViooChannel.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ViooChannel.getInstance().onStop(this);
    }

    public void setMoreGameVisible(boolean visible){

    }


    private void initWebView(){
        webView = findViewById(R.id.wv_webview);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);
        // Uses a cached copy whenever one exists, even if stale, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        //当加载的网页需要重新计算Veiwport的大小时需要这个属性
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        // Initial page; onCreate then loads a page again based on the review flag.
        webView.loadUrl("file:///android_asset/basketball/index.html");
        JsInterface ji = new JsInterface(this, webView,this);
        ji.listener = mListener;
        // Page script reaches the bridge as window.jsWebView, for example
        // jsWebView.callFunc('showVideo', '').
        webView.addJavascriptInterface(ji, "jsWebView");
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new WVViewClient());
        webView.setWebChromeClient(new WVChromeClient(this, this));
    }
}
