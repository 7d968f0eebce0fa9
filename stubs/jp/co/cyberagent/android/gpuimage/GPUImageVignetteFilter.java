// Stand-in for the GPU renderer's filter (it draws with OpenGL ES, which does not run here): it keeps
// the values it was built with and draws nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    final PointF center;
    final float[] color;
    final float start, end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }
}
