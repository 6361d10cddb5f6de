/*
 * The cast always succeeds because GeneratedRequestManagerFactory builds every RequestManager as a
 * GlideRequests. The private constructor leaves the class with static access only.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Glide's generated entry point: the same as Glide.with, typed as GlideRequests.
 */
public final class GlideApp {
  private GlideApp() {
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
