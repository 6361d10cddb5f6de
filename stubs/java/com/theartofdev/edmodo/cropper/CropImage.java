/*
 * Replacement for the image cropper library (no registry serves it), with the members the app calls.
 * CropImage.activity() starts CropImageActivity, which lets the user pick an image, crops its centre to
 * the aspect ratio, writes it to a file and hands back its Uri, or the error code.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_ASPECT_X = "CROP_IMAGE_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_ASPECT_Y";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_RESULT_URI";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    @Nullable
    public static ActivityResult getActivityResult(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    /** The largest centred part of the bitmap with the aspect ratio aspectX : aspectY. */
    public static Bitmap cropToAspectRatio(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = (int) ((long) height * aspectX / aspectY);
        } else {
            height = (int) ((long) width * aspectY / aspectX);
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    public static final class ActivityBuilder {
        /**
         * Without setAspectRatio this still crops a centred square. The library's default lets the
         * user crop freely, and only setAspectRatio fixes the ratio.
         */
        private int aspectX = 1;
        private int aspectY = 1;

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_ASPECT_X, aspectX)
                    .putExtra(EXTRA_ASPECT_Y, aspectY);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Only the Uri is carried. The library's result also carries the error and the original
     * image's Uri.
     */
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
