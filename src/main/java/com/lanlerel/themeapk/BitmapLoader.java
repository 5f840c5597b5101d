/*
 * Shows resource images in an ImageView at a reduced sample size, so large images take less
 * memory.
 */
package com.lanlerel.themeapk;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes image resources scaled down to about the size they are shown at.
 */
public class BitmapLoader {

    /**
     * Reads the bounds of the resource first, then decodes it with the largest power-of-two sample
     * size that keeps both sides at or above the requested size, and shows it in the view.
     */
    public static void loadScaled(int resId, ImageView imageView, int reqWidth, int reqHeight) {
        Resources resources = imageView.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        options.inSampleSize = 1;
        // Example: a 400 x 700 image with a 200 x 350 request gives 400/2 = 200 and 700/2 = 350,
        // so the size becomes 2; at 4, 400/4 = 100 falls below 200 and the loop stops.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        // Unless this is cleared, the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, resId, options));
    }
}
