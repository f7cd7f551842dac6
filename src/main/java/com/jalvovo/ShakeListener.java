/*
 * Callback with no arguments, invoked by ShakeEventManager each time it detects a shake.
 */
package com.jalvovo;

public interface ShakeListener
{
    void onShake();
}
