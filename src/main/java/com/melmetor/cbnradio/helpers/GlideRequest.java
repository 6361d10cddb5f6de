/*
 * A typed image request builder for the Glide library. Its overrides call the same RequestBuilder
 * method and cast the result back to GlideRequest, so a chain such as
 * load(url).centerCrop().placeholder(id) keeps this type from start to end. Besides the
 * constructors and the download-only request, every method only forwards: option handling, caching
 * and loading all happen in the parent. The unchecked casts rely on the parent returning this
 * builder or a copy of it with the same runtime class.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * Copy constructor: it takes over another builder's settings but gives the new request the given
   * result class, as getDownloadOnlyRequest does with File.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
      @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Creates a fresh builder tied to a Glide instance and request manager. It is package-private,
   * so only code in this package can call it directly.
   */
  GlideRequest(@NonNull Glide glide,
      @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Builds a request whose result is the downloaded File rather than a decoded image. It copies
   * this builder's settings, then applies the parent's download-only options on top.
   */
  @NonNull
  @Override
  @CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this)
      .apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * The multiplier scales the target size, e.g. 0.5 on a 200 by 200 view loads a 100 by 100 image.
   * The annotation limits it to 0 through 1.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(
      from = 0.0D,
      to = 1.0D
  ) float f1) {
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(f1);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  /**
   * With true, a request whose image is not already cached fails instead of fetching from its
   * source.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  /**
   * Chooses which forms of the image are written to the disk cache.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  /**
   * The placeholder shows while loading, the fallback shows when the model passed to load is null,
   * and the error image shows when loading fails. Each has a Drawable form and a resource id form.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int i) {
    return (GlideRequest<TranscodeType>) super.placeholder(i);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@DrawableRes int i) {
    return (GlideRequest<TranscodeType>) super.fallback(i);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> error(@DrawableRes int i) {
    return (GlideRequest<TranscodeType>) super.error(i);
  }

  /**
   * The theme is used when resolving drawable resources for this request.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  /**
   * With true this request bypasses the memory cache only, so the disk cache can still serve it.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
  }

  /**
   * Width then height in pixels. The single-argument form below uses one value for both, so
   * override(300) equals override(300, 300).
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> override(int i, int i1) {
    return (GlideRequest<TranscodeType>) super.override(i, i1);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> override(int i) {
    return (GlideRequest<TranscodeType>) super.override(i);
  }

  /**
   * The key is mixed into the cache key, so changing it makes earlier cached results miss.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  /**
   * Stores a value for any option the decoders read, with the Option object acting as the key.
   */
  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  /**
   * Sets the resource class to decode into before any transcoding to the result type.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> aClass) {
    return (GlideRequest<TranscodeType>) super.decode(aClass);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> encodeFormat(
      @NonNull android.graphics.Bitmap.CompressFormat compressFormat) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(compressFormat);
  }

  /**
   * Compression quality from 0 to 100 for bitmaps that Glide encodes, used together with the
   * format set above.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> encodeQuality(int i) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(i);
  }

  /**
   * Picks the video frame to load, given as a time in microseconds.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> frame(long l) {
    return (GlideRequest<TranscodeType>) super.frame(l);
  }

  /**
   * Sets the bitmap config preference; RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
    return (GlideRequest<TranscodeType>) super.format(decodeFormat);
  }

  /**
   * Prevents hardware bitmaps, whose pixels software code cannot read back.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /**
   * Chooses how the source is scaled down while decoding to fit the target size.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> downsample(
      @NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
    return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
  }

  /**
   * Timeout in milliseconds for the network fetch.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> timeout(int i) {
    return (GlideRequest<TranscodeType>) super.timeout(i);
  }

  /**
   * The optional forms skip resource types that have no matching transformation, while the plain
   * forms such as centerCrop require one.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> transform(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  /**
   * Applies the given transformations in order, as one combined transformation.
   */
  @NonNull
  @Override
  @SuppressWarnings({"varargs"})
  @CheckResult
  public GlideRequest<TranscodeType> transform(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  /**
   * Older, deprecated name for the varargs transform above.
   */
  @NonNull
  @Override
  @Deprecated
  @SuppressWarnings({"varargs", "deprecation"})
  @CheckResult
  public GlideRequest<TranscodeType> transforms(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  /**
   * Binds a transformation to one resource class, such as Bitmap.
   */
  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> aClass,
      @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(aClass, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> aClass,
      @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(aClass, transformation);
  }

  /**
   * Removes every transformation set earlier on this builder.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  /**
   * Turns off the transition animation when the image appears.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * Merges the options from p into this builder, and options set in p overwrite ones already here.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> p) {
    return (GlideRequest<TranscodeType>) super.apply(p);
  }

  /**
   * Sets the animation played when the loaded resource is shown.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * listener replaces any listeners already added, while addListener below appends to them.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  /**
   * The given request starts only if this one fails.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    return (GlideRequest<TranscodeType>) super.error(requestBuilder);
  }

  /**
   * The thumbnail request runs alongside the main one, and its result shows until the main image
   * arrives.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilder);
  }

  @SafeVarargs
  @NonNull
  @Override
  @SuppressWarnings({"unchecked", "varargs"})
  @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... requestBuilders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
  }

  /**
   * Loads the same model at a fraction of the main size, e.g. 0.1 on a 500-pixel-wide target gives
   * a 50-pixel-wide thumbnail.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(
      @FloatRange(
          from = 0.0D,
          to = 1.0D
      ) float f1) {
    return (GlideRequest<TranscodeType>) super.thumbnail(f1);
  }

  /**
   * The load overloads only set the source model and return the builder. The parent's into or
   * submit actually starts the load.
   */
  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object object) {
    return (GlideRequest<TranscodeType>) super.load(object);
  }

  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * An Integer here is read as a drawable resource id.
   */
  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable @DrawableRes Integer integer) {
    return (GlideRequest<TranscodeType>) super.load(integer);
  }

  /**
   * Deprecated form of load that takes a URL.
   */
  @Nullable
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> load(@Nullable java.net.URL uRL) {
    return (GlideRequest<TranscodeType>) super.load(uRL);
  }

  @Nullable
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
    return (GlideRequest<TranscodeType>) super.load(bytes);
  }

  /**
   * Returns a copy that can be changed without affecting this builder, still typed as
   * GlideRequest.
   */
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
