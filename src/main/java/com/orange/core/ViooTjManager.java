/*
 * Wraps the Umeng analytics SDK: preInit and init each read the app key from the asset
 * supplierconfig.json and pass it with ViooParams.mChannelName, and the onEvent methods forward
 * events to MobclickAgent. preInit must run first, because only it stores the static mActivity
 * that every event call passes as context; init reads the key again and only logs the OAID it gets
 * back.
 */
package com.orange.core;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.orange.core.params.ViooParams;
import com.orange.core.tool.ViooTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViooTjManager {
    public static Activity mActivity = null;

    private static ViooTjManager mSingleton = null;

    public static ViooTjManager getInstance() {
        if (mSingleton == null) {
            synchronized (ViooTjManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ViooTjManager();
                }
            }
        }
        return mSingleton;
    }

    public void preInit(Activity activity) {
        mActivity = activity;

        String umengId = getUmengId(activity);

        Log.d(ViooParams.TAG, "友盟ID = " + umengId);

        UMConfigure.preInit(activity, umengId, ViooParams.mChannelName);
        // SDK logging follows whether the APK is a debug build.
        UMConfigure.setLogEnabled(ViooTool.isApkInDebug());
        UMConfigure.setProcessEvent(true);
    }

    public void init(Activity activity) {
        String umengId = getUmengId(activity);
        UMConfigure.init(activity, umengId, ViooParams.mChannelName, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.getOaid(activity, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                Log.d(ViooParams.TAG, "oaid =" + oaid);
            }
        });
    }

    public void onEvent(String name) {
        // mActivity stays null until preInit has run.
        MobclickAgent.onEvent(mActivity, name);
    }

    public void onEvent(String name, String type) {
        MobclickAgent.onEvent(mActivity, name, type);
    }

    public void onEventObject(String name, Map<String, Object> params) {
        MobclickAgent.onEventObject(mActivity, name, params);
    }


    //获取友盟key
    private synchronized String getUmengId(Activity activity) {
        // Lines are joined without separators, which the JSON parse does not need.
        StringBuilder builder = new StringBuilder();

        AssetManager am = activity.getAssets();
        try (InputStream is = am.open("supplierconfig.json");
             BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {
            String content;
            while ((content = bf.readLine()) != null) {
                builder.append(content);
            }
        } catch (IOException e) {
            // A read failure keeps whatever was read so far; if that text is not valid JSON, the
            // parse below fails too.
            e.printStackTrace();
        }

        // Falls back to an empty key when the text is not JSON or has no "umengId" entry, since
        // getString throws JSONException for a missing key.
        String umengId = "";
        try {
            JSONObject result = new JSONObject(builder.toString());
            umengId = result.getString("umengId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return umengId;
    }

}
