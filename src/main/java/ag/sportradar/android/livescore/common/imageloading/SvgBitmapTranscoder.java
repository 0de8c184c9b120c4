/*
 * Turns a parsed SVG into a Glide bitmap resource by drawing it once onto a new canvas at the
 * document's own size.
 */
package ag.sportradar.android.livescore.common.imageloading;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Renders an SVG document into a bitmap of the document's size (its view box when it names no
 * width or height).
 */
public class SvgBitmapTranscoder implements ResourceTranscoder<SVG, Bitmap> {

    @Override
    public Resource<Bitmap> transcode(Resource<SVG> toTranscode) {
        SVG svg = toTranscode.get();
        float width = svg.getDocumentWidth();
        float height = svg.getDocumentHeight();
        RectF viewBox = svg.getDocumentViewBox();
        // A size of zero or less on either side means the document named none, so the view box
        // sets the size, e.g. a 24 by 24 box gives a 24 by 24 bitmap.
        if ((width <= 0 || height <= 0) && viewBox != null) {
            width = viewBox.width();
            height = viewBox.height();
        }
        // At least one pixel each way, because Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap));
        return new SimpleResource<>(bitmap);
    }

    @Override
    public String getId() {
        return "SvgBitmapTranscoder.ag.sportradar.android.livescore.common.imageloading";
    }
}
