// Stand-in for the GPU renderer's view (it draws with OpenGL ES, which does not run here): it reads the
// image through the content resolver and shows it as it is, keeping the filter it is given.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageView extends ImageView {

    private final GPUImage gpuImage = new GPUImage();
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Uri uri) {
        // This stub reads and decodes the image synchronously, at full size, on the calling
        // thread, whereas the library loads a Uri in a background task.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            gpuImage.image = BitmapFactory.decodeStream(in);
            setImageBitmap(gpuImage.image);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
