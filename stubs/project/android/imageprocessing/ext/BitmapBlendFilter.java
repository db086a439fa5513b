// Plain stand-in for the GL renderer's blend filter: keeps the bitmap it lays over the frame.
package project.android.imageprocessing.ext;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

public class BitmapBlendFilter extends BasicFilter {
    private Bitmap blendBitmap;

    public void setBlendBitmap(Bitmap blendBitmap) {
        this.blendBitmap = blendBitmap;
    }

    public Bitmap getBlendBitmap() {
        return blendBitmap;
    }
}
