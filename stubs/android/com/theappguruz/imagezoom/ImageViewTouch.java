// Stand-in for the unserved com.theappguruz imagezoom view: hands on to the served
// it.sephiroth.android.library.imagezoom ImageViewTouch (pinch and double-tap zoom).
package com.theappguruz.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap; reset drops the zoom and pan. The served view takes no rotation. */
    public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
        setImageBitmap(bitmap, reset ? null : getDisplayMatrix(), ZOOM_INVALID, ZOOM_INVALID);
    }
}
