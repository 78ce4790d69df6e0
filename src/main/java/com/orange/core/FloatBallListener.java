/*
 * Single-method callback whose implementer reacts to a back-home click.
 */
package com.orange.core;

public interface FloatBallListener {
    void backHomeClicked();
}
