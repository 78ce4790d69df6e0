package com.orange.core.base;

/**
 * One ad of an ad manager's mAdList.
 */
public abstract class ViooBaseAd {
}
