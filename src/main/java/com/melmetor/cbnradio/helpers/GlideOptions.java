/*
 * apply is overridden only to narrow its return type, so chained calls keep the GlideOptions type.
 * The cast holds because the inherited apply returns an object of this same class.
 */
package com.melmetor.cbnradio.helpers;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's generated options type; the app adds no options of its own.
 */
@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {
  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
