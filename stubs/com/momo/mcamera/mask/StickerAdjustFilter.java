// Plain stand-in for the camera library's sticker filter: keeps each sticker by id with its place,
// rotation, scale and time range, and draws nothing.
package com.momo.mcamera.mask;

import android.content.Context;
import android.graphics.PointF;

import java.util.Map;
import java.util.TreeMap;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stickers sit in a map keyed by id; adding ignores the model and replaces any sticker with that
 * id, while place or time updates for an unknown id are dropped.
 */
public class StickerAdjustFilter extends BasicFilter {
    private final Map<Integer, Sticker> stickers = new TreeMap<>();
    private boolean useStickerOptimization;

    public StickerAdjustFilter(Context context) {
    }

    public void setIsUseStickerOptimization(boolean use) {
        useStickerOptimization = use;
    }

    public void addHaniSticker(MaskModel model, int id) {
        stickers.put(id, new Sticker());
    }

    public void updateRectForTrigger(PointF point, float rotate, float scale, boolean isUpdate, int id) {
        Sticker sticker = stickers.get(id);
        if (sticker != null) {
            sticker.point = point;
            sticker.rotate = rotate;
            sticker.scale = scale;
        }
    }

    public void setEffectTimeInfoByHaniId(EffectTimeBean timeBean, int id) {
        Sticker sticker = stickers.get(id);
        if (sticker != null) {
            sticker.time = timeBean;
        }
    }

    public void removeHaniSticker(int id) {
        stickers.remove(id);
    }

    @Override
    public String toString() {
        return super.toString() + (useStickerOptimization ? "(optimized)" : "") + stickers;
    }

    private static final class Sticker {
        PointF point;
        float rotate;
        float scale;
        EffectTimeBean time;

        @Override
        public String toString() {
            return "(" + point.x + "," + point.y + " rotate " + rotate + " scale " + scale + " " + time + ")";
        }
    }
}
