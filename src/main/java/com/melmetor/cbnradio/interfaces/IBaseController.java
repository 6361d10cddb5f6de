/*
 * Declares one teardown callback, onDestroy, for controller implementations.
 */
package com.melmetor.cbnradio.interfaces;

public interface IBaseController
{
    void onDestroy();
}
