/*
 * Builds map marker bitmaps by laying a cropped picture onto the scaled pin drawable, and for
 * places can add a badge that shows a number.
 */
package sk.normetro.staremesto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.evbevan.customviews.utils.BitmapUtils;

public class PinHelper {


    /**
     * Decodes the pin drawable and scales it to 100 by 110, crops the picture to 96 by 96 with the
     * center-inside mode, and joins the two with BitmapUtils.extend at offset 2, 2.
     */
    public static Bitmap getPin(Bitmap picture) {
        Context cxt = MyApp.getContext();
        float density = cxt.getResources().getDisplayMetrics().density;
        Bitmap overlayBitmap = BitmapUtils.getScaledBitmap(BitmapFactory.decodeResource(cxt.getResources(), R.drawable.pin), 100, 110);
        Bitmap overlayImageBitmap = BitmapUtils.cropBitmap(picture, 96, 96, BitmapUtils.TYPE_CENTER_INSIDE);
        Bitmap bitmap = BitmapUtils.extend(overlayBitmap, overlayImageBitmap, 2, 2);
        return bitmap;
    }


    /**
     * Starts from the same pin as getPin, then adds a 50 by 50 badge with white text of size 30 at
     * offset 75, -25, but only when timeI is not null.
     */
    public static Bitmap getPinForPlace(Bitmap picture, Integer timeI, boolean isClosed) {
        Context cxt = MyApp.getContext();
        float density = cxt.getResources().getDisplayMetrics().density;
        Bitmap overlayBitmap = BitmapUtils.getScaledBitmap(BitmapFactory.decodeResource(cxt.getResources(), R.drawable.pin), 100, 110);
        Bitmap overlayImageBitmap = BitmapUtils.cropBitmap(picture, 96, 96, BitmapUtils.TYPE_CENTER_INSIDE);
        Bitmap bitmap = BitmapUtils.extend(overlayBitmap, overlayImageBitmap, 2, 2);
        // A closed place gets a green badge and an open one a dark red badge. The number is
        // followed by a double quote, so 15 becomes 15" on the badge.
        if (isClosed) {
            if (timeI!=null) {
                Bitmap time = BitmapUtils.getTextBitmap(timeI + "\"", 50, 50, Color.rgb(57, 170, 53), Color.WHITE, 30);
                bitmap =  BitmapUtils.extend(bitmap, time, 75, -25);
            }
        } else {
            if (timeI!=null) {
                Bitmap time = BitmapUtils.getTextBitmap(timeI + "\"", 50, 50, Color.rgb(156, 16, 6), Color.WHITE, 30);
                bitmap =  BitmapUtils.extend(bitmap, time, 75, -25);
            }
        }

        return bitmap;
    }

}
