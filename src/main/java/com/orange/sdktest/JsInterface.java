/*
 * Bridge that the page's JavaScript calls through one entry point, callFunc, passing a function
 * name and a string argument. Each name maps to a MainActivity method, an ad call on the
 * ViooAdManager singleton, or the openWeb listener. Unknown names fall to an empty default and are
 * ignored. Methods marked JavascriptInterface run on a WebView background thread, so the video
 * path posts to the UI thread before touching ads or the page. Rewarded-video results return to
 * the page by evaluating ZSDK.videoCall with true or false.
 */
package com.orange.sdktest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.orange.core.ViooAdListener;
import com.orange.core.ViooAdManager;
import com.orange.core.tool.ViooTool;

public class JsInterface {
    /**
     * Used both to post work to the UI thread and to call back into page script.
     */
    private final WebView _webview;
    private Context _context;
    private MainActivity _mainActivity;

    public JsInterface(Context context, WebView webView,MainActivity mainActivity) {
        _context = context;
        _webview = webView;
        _mainActivity = mainActivity;
    }

    /**
     * param is used only by openGame and openWeb; other names ignore it.
     */
    @JavascriptInterface
    public void callFunc(String funcName, String param) {
        Log.d("JsBridge","callFunc = "+funcName);
        Log.d("JsBridge","arg = "+param);
        switch (funcName){
            case "openGame":
                _mainActivity.openGame(param);
                break;
            case "showMoreGame":
                _mainActivity.setMoreGameVisible(true);
                break;
            case "hiddenMoreGame":
                _mainActivity.setMoreGameVisible(false);
                break;
            case "showVideo":
                // Posted because loadUrl must run on the UI thread, not the bridge thread that
                // calls callFunc.
                _webview.post(new Runnable() {
                    public void run() {
                        // With no ad ready, the page is told false at once, so its script isn't
                        // left waiting for a result.
                        if (!ViooAdManager.getInstance().isRewardReady()) {
                            ViooTool.toast("暂无广告");
                            _webview.loadUrl("javascript:ZSDK.videoCall(false);", null);
                            return;
                        }
                        ViooAdManager.getInstance().showReward(new ViooAdListener() {

                            @Override
                            public void onEvent(String eventID) {
                            }

                            @Override
                            public void onError(String error) {
                            }

                            @Override
                            public void onClose(boolean isRewarded) {
                                // Reports true only when the ad manager passes isRewarded as true;
                                // any other close reports false.
                                if(isRewarded){
                                    _webview.loadUrl("javascript:ZSDK.videoCall(true);", null);
                                }else{
                                    _webview.loadUrl("javascript:ZSDK.videoCall(false);", null);
                                }    
                            }
                        });
                    }
                });
                break;
            case "showIns":
                // Shown only if an interstitial is already loaded; nothing is reported back to the
                // page either way.
                if (ViooAdManager.getInstance().isInterstitialReady()) {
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
                break;
            case "showBanner":
                ViooAdManager.getInstance().showBanner();
                break;
            case "openWeb":
                // listener must be assigned before the page calls openWeb; MainActivity sets it in
                // initWebView.
                listener.openWeb(param);
                break;
			default:
			
	    }
    }
    public JsInterfaceListener listener;
    public interface JsInterfaceListener
    {
        public void openWeb(String url);
    }
    /**
     * Shows a short toast directly. If that throws on the current thread, it retries on a new
     * thread that prepares its own Looper, which Toast needs.
     */
    public static void Toast(final Context context, final String text) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Looper.prepare();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    // The looper serves the toast while it shows (about 2 s), then the thread ends.
                    new Handler().postDelayed(() -> Looper.myLooper().quitSafely(), 3500);
                    Looper.loop();
                }
            }.start();
        }
    }
}
