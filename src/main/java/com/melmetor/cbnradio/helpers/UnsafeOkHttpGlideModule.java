/*
 * Registers an OkHttp-based loader with Glide in place of its default network loader, so each
 * image loaded through a GlideUrl is downloaded by a plain OkHttpClient with default settings.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public final class UnsafeOkHttpGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        final OkHttpClient okHttpClient = new OkHttpClient();
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
