/*
 * Converts dp to pixels using the system display density. Renders a drawable resource into a
 * square ARGB bitmap whose side is given in dp.
 */
package com.zalnolio.cobradirectbill.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

public class UIConverter {

    /**
     * Draws the drawable onto a square bitmap whose side is the given size in dp.
     */
    public static Bitmap drawableToScaledSquareBitmap(Context context, @DrawableRes int drawableRes, int sizeInDp) {
        int size = dpToPx(sizeInDp);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // A resource that resolves to no drawable leaves the bitmap fully transparent.
        if (drawable != null) {
            // The bounds cover the whole bitmap, so a drawable that is not square is stretched to
            // fill it.
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    public static int dpToPx(int dp) {
        // For example, 25 dp at density 1.5 is 37.5, which Math.round turns into 38 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
