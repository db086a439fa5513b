// Plain stand-in for the renderer's GL texture view, which is not rebuilt: it keeps the source
// bitmap, its size and the filter chain it is handed, and draws nothing.
package project.android.imageprocessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.core.glcore.config.Size;

import project.android.imageprocessing.filter.BasicFilter;

public class FastImageGLTextureView extends TextureView {
    private Bitmap source;
    private Size renderSize;
    private BasicFilter filter;
    private boolean resumed;

    public FastImageGLTextureView(Context context) {
        super(context);
    }

    public void setRender(Bitmap source, Size renderSize, BasicFilter filter) {
        this.source = source;
        this.renderSize = renderSize;
        this.filter = filter;
    }

    public Bitmap getSource() {
        return source;
    }

    public Size getRenderSize() {
        return renderSize;
    }

    public BasicFilter getFilter() {
        return filter;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onResume() {
        resumed = true;
    }

    public void release() {
        resumed = false;
        setRender(null, null, null);
    }
}
