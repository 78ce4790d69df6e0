/*
 * Shows a dismiss-only alert naming the developer from ViooParams.company_name.
 */
package com.orange.core.customerservice;

import android.app.AlertDialog;

import com.orange.core.params.ViooParams;
import com.orange.core.tool.ViooTool;

/**
 * The float ball's about item.
 */
public class ViooCustomerService {
    /**
     * Builds on ViooTool.mActivity, so ViooChannel.init must have run, on the UI thread.
     */
    public static void open() {
        new AlertDialog.Builder(ViooTool.mActivity)
                .setTitle("关于我们")
                .setMessage("开发者：" + ViooParams.company_name)
                .setPositiveButton("确定", null)
                .show();
    }
}
