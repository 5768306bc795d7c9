package com.norribex.modules.magazine;

import android.graphics.Bitmap;

/**
 * One magazine page in the grid.
 */
public class ItemObject {
    private Bitmap pic;

    public ItemObject(Bitmap pic) {
        this.pic = pic;
    }

    public Bitmap getPic() {
        return pic;
    }
}
