/*
 * Callback that gets whether an init attempt succeeded; ViooLocalAdManager.init reports true.
 */
package com.orange.core;

public interface ViooInitListener {
    void initResult(boolean isSuccess);
}
