/*
 * Holds app-wide static settings and picks the distribution channel from the package name.
 * getPlatform first calls setLocalParams, which fills the static fields from the bundled assets
 * file supplierconfig.json and from the stored review flag. It then matches the package-name
 * suffix to choose the channel name and the channel and ad class names. getUnderReviewState uses
 * the same preference file and key as setLocalParams, so a server answer it stores is seen by
 * later setLocalParams calls. Every field is static and shared by all callers with no locking.
 */
package com.orange.core.params;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.orange.core.net.ViooNetWorking;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ViooParams {
    /**
     * One constant per suffix branch in getPlatform, plus Vioo_Base_platform for the fallback.
     */
    public enum ViooPlatform {
        Vioo_Base_platform,
        Vioo_vivo_platform,
        Vioo_oppo_platform,
        Vioo_xiaomi_platform,
        Vioo_233_platform,//233
        Vioo_huawei_platform,
        Vioo_meizu_platform,
        Vioo_honor_platform,
        Vioo_4399_platform
    }
    //广告和渠道商路径
    public static String mChannelPath;
    public static String mAdPath;
    public static String mChannelName;
    //服务器查询地址
    public static String requestURL = "";
    //是否是审核模式
    public static boolean is_under_review = true;
    //是否要版权申请
    public static boolean need_copyrights = true;
    //防沉迷的年龄 18或者12
    public static String age_reminder = "12";
    //版权申请ID
    public static String copyrights_id = "";
    //开发者  公司名称
    public static String company_name = "";
    //友盟id
    public static String umengId = "";
    //插屏广告刷新时间
    public static int over_background_time_interstitial = 10;
    //是否要显示顶部回到家按钮
    public static boolean show_back_home = true;
    //日志标记
    public static String TAG = "***VIOOGAMES***";
    //是否第一次登陆
    public static boolean is_need_login = true;

    /**
     * Read from the nested entry under supplier in supplierconfig.json; stays as it was if that
     * entry or any earlier key is missing.
     */
    public static String vivoAppId = "";

    /**
     * Suffix tests run top to bottom and the first match wins. They are plain endsWith checks with
     * no dot required, so com.example.xmi takes the "mi" branch. Three branches leave both class
     * paths empty. A package that matches none, such as com.example.game, gets the local test
     * classes and Vioo_Base_platform.
     */
    public static ViooPlatform getPlatform(Activity activity) {

        // Runs first, so the config is reloaded on every call and is current before the channel is
        // chosen.
        setLocalParams(activity);

        String pkgName = activity.getPackageName();
        if (pkgName.endsWith("honor")){
            mChannelPath = "com.orange.honor.OrangeChannel";
            mAdPath = "com.orange.honor.OrangeAdManager";
            mChannelName = "Honor";
            return ViooPlatform.Vioo_honor_platform;
        } else if (pkgName.endsWith("meta")) {
            mChannelPath = "com.orange.game233.OrangeChannel";
            mAdPath = "com.orange.game233.OrangeAdManager";
            mChannelName = "233";
            return ViooPlatform.Vioo_233_platform;
        } else if (pkgName.endsWith("nearme.gamecenter")) {
            mChannelPath = "com.orange.oppo.OrangeChannel";
            mAdPath = "com.orange.oppo.OrangeAdManager";
            mChannelName = "OPPO";
            return ViooPlatform.Vioo_oppo_platform;
        } else if (pkgName.endsWith("vivo")) {
            mChannelPath = "com.orange.vivo.OrangeChannel";
            mAdPath = "com.orange.vivo.OrangeAdManager";
            mChannelName = "VIVO";
            return ViooPlatform.Vioo_vivo_platform;
        } else if (pkgName.endsWith("mi")) {
            mChannelPath = "com.orange.xiaomi.OrangeChannel";
            mAdPath = "com.orange.xiaomi.OrangeAdManager";
            mChannelName = "XiaoMi";
            return ViooPlatform.Vioo_xiaomi_platform;
        } else if (pkgName.endsWith("mz")) {
            mChannelPath = "";
            mAdPath = "";
            mChannelName = "MeiZu";
            return ViooPlatform.Vioo_meizu_platform;
        }else if (pkgName.endsWith("m4399")){
            mChannelPath = "";
            mAdPath = "";
            mChannelName = "4399";
            return ViooPlatform.Vioo_4399_platform;
        } else if (pkgName.endsWith("huawei")){
            mChannelPath = "";
            mAdPath = "";
            mChannelName = "HuaWei";
            return ViooPlatform.Vioo_huawei_platform;
        }


        mChannelPath = "com.orange.core.ad.ViooLocalChannal";
        mAdPath = "com.orange.core.ad.ViooLocalAdManager";
        mChannelName = "Test";
        return ViooPlatform.Vioo_Base_platform;
    }


    /**
     * Leaves a field untouched when its value can't be read. An unreadable asset yields empty or
     * partial text, and the parse error that follows is caught and logged.
     */
    public static void setLocalParams(Activity act) {

        //取数据
        StringBuilder builder = new StringBuilder();
        try (InputStream is = act.getAssets().open("supplierconfig.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;

            // Lines are joined without separators; JSON parsing doesn't need the line breaks.
            while ((line = reader.readLine()) != null){
                builder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        String json = builder.toString();

        try {
            // Keys are read in order, and getString/getBoolean throw on a missing key. Fields
            // before that key are updated, and the rest keep their previous values.
            JSONObject obj = new JSONObject(json);
            requestURL = obj.getString("requestURL");
            need_copyrights = obj.getBoolean("need_copyrights");
            age_reminder = obj.getString("age_reminder");
            copyrights_id = obj.getString("copyrights_id");
            company_name = obj.getString("company_name");
            umengId = obj.getString("umengId");
            // Fixed at 5 whatever the file says, replacing the default of 10, but only if every
            // key above was read.
            over_background_time_interstitial = 5;
            show_back_home = obj.getBoolean("show_back_home");

            // supplier is fetched as text and parsed again. Its nested entry is parsed the same
            // way to reach appid.
            String platForm = obj.getString("supplier");
            JSONObject objPlat = new JSONObject(platForm);
            String platInfo = objPlat.getString("vivo");
            JSONObject objInfo = new JSONObject(platInfo);
            vivoAppId = objInfo.getString("appid");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //默认是审核模式
        SharedPreferences sharedPreferences = act.getSharedPreferences("UnderReview", Context.MODE_PRIVATE);
        is_under_review = sharedPreferences.getBoolean("UnderReview", true);


    }

    /* *********************** 审核模式修改 ************************* */

    /**
     * 获取是否审核模式
     *  请求服务器返回参数 中是否要开启审核模式
     */
    public static void getUnderReviewState(Activity context, ViooUnderReviewListener listener) {
        // Once false has been stored, the listener gets false at once and the server is not asked.
        // While the stored value is true, as on first run, every call goes to the server.
        SharedPreferences sharedPreferences = context.getSharedPreferences("UnderReview", Context.MODE_PRIVATE);
        boolean is_under_review = sharedPreferences.getBoolean("UnderReview", true);
        if (!is_under_review) {
            listener.underViewState(false);
        } else {
            // The callback sets the static flag and notifies the listener before persisting the
            // answer with apply(), which writes asynchronously. A stored true keeps the server
            // check running on later calls.
            ViooNetWorking.requestServerParams(context, new ViooNetWorking.ViooNetWorkCallback() {
                @Override
                public void serverUnderViewState(boolean underReview) {
                    ViooParams.is_under_review = underReview;
                    listener.underViewState(underReview);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("UnderReview", underReview);
                    edit.apply();
                }
            });
        }
    }

    /**
     * Receives true for review mode and false otherwise.
     */
    public interface ViooUnderReviewListener {
        void underViewState(boolean state);
    }



}
