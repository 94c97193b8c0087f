/*
 * Holds one process-wide DianDuModeConfig, built lazily with default settings and two icon bitmaps
 * decoded from drawable resources. Each public setter first calls getConfig, so the config exists
 * before it is changed. reset drops it, so the next access rebuilds the defaults and decodes the
 * icons again. addRangePoint keeps the FuDu range as an ordered pair of points.
 */
package app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.media.xinhua.R;
import com.media.xinhua.model.entity.DianDuModeConfig;
import com.media.xinhua.model.entity.FuDuPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DianDuModeManager {
    private static DianDuModeManager instance;
    private DianDuModeConfig config;
    private Context context;

    private DianDuModeManager(Context context) {
        // Only the application context is kept, since the instance stays in a static field for the
        // life of the process.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static synchronized DianDuModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new DianDuModeManager(context.getApplicationContext());
        }
        return instance;
    }

    private void loadStartIcon(int id, DianDuModeConfig config) {
        // 读取图标资源文件
        InputStream is = context.getResources().openRawResource(id);
        try {
            // Both option arguments are null, so the bitmap is decoded with default options.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
            config.setStartIcon(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadEndIcon(int id, DianDuModeConfig config) {
        // 读取图标资源文件
        InputStream is = context.getResources().openRawResource(id);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);

            config.setEndIcon(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public DianDuModeConfig getConfig() {
        // Built only on first use or after reset, which is the only time the two icon resources
        // are decoded.
        if (config == null) {
            this.config = new DianDuModeConfig();
            config.setMode(0);
            config.setSpeed(1f);
            config.setTranslate(false);
            loadStartIcon(R.drawable.icon_fudu_start_position, config);
            loadEndIcon(R.drawable.icon_fudu_end_position, config);
        }
        return config;
    }

    public void reset() {
        this.config = null;
    }

    public void clearRange() {
        getConfig();
        if (config.getFuDuRange() != null)
            config.getFuDuRange().clear();
    }

    public void setMode(int mode) {
        getConfig();
        config.setMode(mode);
    }

    public void setSpeed(float speed) {
        getConfig();
        config.setSpeed(speed);
    }

    /**
     * Keeps at most two points, ordered by page and then index, and clears the FuDu flag on every
     * call. With no points, the new one is stored. With one point, the new one goes before or
     * after it, and an identical page and index is ignored: from [(3,5)], adding (3,2) gives
     * [(3,2),(3,5)]. With two points, the element that indexOf finds equal to the new point is
     * removed, so the match depends on FuDuPoint.equals; otherwise nothing changes.
     */
    public void addRangePoint(int page, int index) {
        getConfig();
        config.setFuduFlag(false);
        if (config.getFuDuRange() == null) {
            config.setFuDuRange(new ArrayList<FuDuPoint>());
            config.getFuDuRange().add(new FuDuPoint(page, index));
        } else if (config.getFuDuRange().size() == 0) {
            config.getFuDuRange().add(new FuDuPoint(page, index));
        } else if (config.getFuDuRange().size() == 1) {
            FuDuPoint point = config.getFuDuRange().get(0);
            if (page < point.getPage())
                config.getFuDuRange().add(0, new FuDuPoint(page, index));
            else if (page == point.getPage()) {
                if (index < point.getIndex()) {
                    config.getFuDuRange().add(0, new FuDuPoint(page, index));
                } else if (index > point.getIndex()) {
                    config.getFuDuRange().add(new FuDuPoint(page, index));
                }
            } else
                config.getFuDuRange().add(new FuDuPoint(page, index));
        } else if (config.getFuDuRange().size() == 2) {
            FuDuPoint temp = new FuDuPoint(page, index);
            int i = config.getFuDuRange().indexOf(temp);
            if (i >= 0) {
                config.getFuDuRange().remove(i);
            }
        }
    }
}
