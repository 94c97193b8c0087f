package com.qiushui.blurredview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the blurred-view library's BlurredView: shows a bitmap blurred by a level from
 * 0 (sharp) to 100 (most blurred). The blur shrinks the bitmap, box-blurs the small copy and
 * scales it back to full size with filtering.
 */
public class BlurredView extends ImageView {
    private Bitmap source;
    private int level;

    public BlurredView(Context context) {
        this(context, null);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurredView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBlurredImg(Bitmap bitmap) {
        source = bitmap;
        update();
    }

    public void setBlurredLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        update();
    }

    private void update() {
        if (source == null || level == 0) {
            setImageBitmap(source);
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Level 100 shrinks by 11 and blurs the small copy with radius 5.
        int factor = 1 + level / 10;
        int radius = 1 + level / 25;
        Bitmap small = Bitmap.createScaledBitmap(source,
                Math.max(1, w / factor), Math.max(1, h / factor), true);
        int sw = small.getWidth();
        int sh = small.getHeight();
        int[] pixels = new int[sw * sh];
        small.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        pixels = boxBlur(boxBlur(pixels, sw, sh, radius), sh, sw, radius);
        Bitmap blurred = Bitmap.createBitmap(pixels, sw, sh, Bitmap.Config.ARGB_8888);
        setImageBitmap(Bitmap.createScaledBitmap(blurred, w, h, true));
    }

    /**
     * Averages each pixel with its neighbours along a row and returns the result transposed
     * (h rows of w become w rows of h), so a second call blurs the columns and restores the order.
     */
    private static int[] boxBlur(int[] in, int w, int h, int radius) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int i = Math.max(0, x - radius); i <= Math.min(w - 1, x + radius); i++) {
                    int c = in[y * w + i];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
