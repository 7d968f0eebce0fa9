// Stand-in for the GPU renderer's filter (it draws with OpenGL ES, which does not run here): it keeps
// the values it was built with and draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
