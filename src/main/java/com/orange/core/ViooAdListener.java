package com.orange.core;

/**
 * Reports what an ad did. onClose(true) means the reward was earned.
 */
public interface ViooAdListener {
    void onEvent(String name);

    void onError(String msg);

    void onClose(boolean isRewarded);
}
