package com.orange.core.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.core.R;
import com.orange.core.ViooTjManager;
import com.orange.core.params.ViooParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ViooStartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startactivity_layout);
        this.hideStatusBar();
        // Set here for every API level, while hideStatusBar adds its extra flags only on KitKat
        // and later.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The return value is ignored; the call runs before the channel name is logged and before
        // the statistics pre-init.
        ViooParams.getPlatform(this);
        Log.d(ViooParams.TAG, "当前渠道 = " + ViooParams.mChannelName);
        ViooTjManager.getInstance().preInit(this);

        // The review state is only logged here; nothing on this screen branches on it.
        ViooParams.getUnderReviewState(this, new ViooParams.ViooUnderReviewListener() {
            @Override
            public void underViewState(boolean state) {
                Log.d(ViooParams.TAG, "当前是否处于审核状态 = " + state);

            }
        });
        TextView copyrightinfo = findViewById(R.id.copyrightinfo);
        // When the flag is off, the text view is emptied instead of showing the company and
        // registration id.
        if (ViooParams.need_copyrights) {
            copyrightinfo.setText("著作权人:" + ViooParams.company_name + " 软作权登记号:" + ViooParams.copyrights_id);
        } else {
            copyrightinfo.setText("");
        }

        final RelativeLayout dialogLayout = findViewById(R.id.dialog);
        SharedPreferences read = getSharedPreferences("share", MODE_PRIVATE);
        // The key is inverted. True, the default on a fresh install, means the dialog still has to
        // be shown, and the agree button writes false.
        boolean showUserDialog = read.getBoolean("UserAgree", true);
        if (showUserDialog) {
            dialogLayout.setVisibility(View.VISIBLE);
            // Setting a listener makes the overlay clickable, so taps on it are consumed instead
            // of reaching the views beneath; the listener itself only logs.
            dialogLayout.findViewById(R.id.zzlayerBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(ViooParams.TAG, "用户点击在用户协议界面的遮罩上");
                }
            });

            //用户同意，保存状态，关闭对话框
            dialogLayout.findViewById(R.id.protocol_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = getSharedPreferences("share", MODE_PRIVATE).edit();
                    editor.putBoolean("UserAgree", false);
                    editor.apply();
                    dialogLayout.setVisibility(View.INVISIBLE);
                    // apply writes the preference asynchronously; the game launches 1.5 s after
                    // the dialog is hidden.
                    new Handler().postDelayed(() -> launchGame(), 1500);
                }
            });

            //用户不同意，提示需同意协议才能使用
            dialogLayout.findViewById(R.id.protocol_user_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagreeing only shows this notice. The consent dialog stays visible and
                    // nothing is stored, so the game is not launched from this path.
                    new AlertDialog.Builder(ViooStartActivity.this)
                            .setTitle("温馨提示：")
                            .setMessage("应国家游戏管理要求,用户需同意《用户协议》《隐私政策》才能正常使用游戏!")
                            .setPositiveButton("知道了", null)
                            .show();
                }
            });

            //使用SpannableString显示处理超链接
            SpannableString sb = new SpannableString("阅读并同意《用户协议》和《隐私政策》");

            //设置用户协议
            sb.setSpan(new ClickableSpan() {
                // The span covers indices 5 to 11, end exclusive, of the 18-character text. Index
                // 5 is the opening bracket before 用户协议 and index 10 is its closing bracket, so
                // editing the text means moving these bounds.
                @Override
                public void onClick(View widget) {
                    //点击实现效果
                    openWebWithUrl(getWebUrl(true));
                }

            }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //设置隐私政策
            sb.setSpan(new ClickableSpan() {
                // Range 12 to 18 spans the second bracketed title, from its opening bracket at
                // index 12 to the final character at index 17.
                @Override
                public void onClick(View widget) {
                    openWebWithUrl(getWebUrl(false));
                }

            }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView context = dialogLayout.findViewById(R.id.protocol_context);
            context.setText(sb);
            //设置该属性才能相应超链接事件
            context.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // A returning user skips the dialog but waits the same 1.5 s before launch.
            new Handler().postDelayed(() -> launchGame(), 1500);
        }
    }

    public void hideStatusBar() {
        // Below KitKat nothing here runs, so only the flag set in onCreate applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }

    private void launchGame() {
        //游戏启动页面 com.lynx.boot.LynxActivity，找不到时启动 com.orange.sdktest.MainActivity
        try {
            // Any exception falls through to the second class, whether the class is absent or
            // startActivity rejects it. If that also fails, the exception is swallowed and this
            // screen stays up.
            @SuppressLint("PrivateApi") Class clazz = getClassLoader().loadClass("com.lynx.boot.LynxActivity");
            Intent intent = new Intent(ViooStartActivity.this, clazz);
            startActivity(intent);
        } catch (Exception e) {
            try {
                @SuppressLint("PrivateApi") Class clazz = getClassLoader().loadClass("com.orange.sdktest.MainActivity");
                Intent intent = new Intent(ViooStartActivity.this, clazz);
                startActivity(intent);
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    private void openWebWithUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Reads the whole asset as one string by joining its lines without separators, then picks
     * userAgreement or privacyPolicy. A missing file leaves the string empty, and a missing key
     * also throws. Both end in a JSONException, which returns the fixed fallback URL.
     */
    public String getWebUrl(boolean isUserAgreement) {
        StringBuilder result = new StringBuilder();
        try (InputStream is = getAssets().open("supplierconfig.json");
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String s = null;
            while ((s = br.readLine()) != null) {
                result.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(result.toString());
            if (isUserAgreement) {
                return json.getString("userAgreement");
            } else {
                return json.getString("privacyPolicy");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "https://www.baidu.com/";
        }
    }
}
