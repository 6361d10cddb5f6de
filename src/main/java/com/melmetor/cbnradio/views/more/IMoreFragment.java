/*
 * Marker interface for the more sheet fragment; it declares no methods.
 */
package com.melmetor.cbnradio.views.more;

public interface IMoreFragment {
}
