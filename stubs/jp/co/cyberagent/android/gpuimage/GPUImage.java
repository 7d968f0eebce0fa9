// Stand-in for the GPU renderer (it draws with OpenGL ES, which does not run here): it holds the image
// that its GPUImageView shows, and hands back a copy of it with no filter drawn.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    /**
     * Only CENTER_INSIDE exists in this stub, whereas the library's ScaleType also has
     * CENTER_CROP.
     */
    public enum ScaleType { CENTER_INSIDE }

    Bitmap image;

    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(image.getConfig(), true);
    }
}
