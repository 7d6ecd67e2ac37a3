/*
 * Holds a size, crop rectangle and rotation as one value. Equality and hashing cover all three
 * fields, and toString prints each of them.
 */
package camera;

import android.graphics.Rect;
import android.util.Size;

import app.platform.DispatchHolder;

import java.util.Objects;

/**
 * A size with the crop rectangle and rotation applied to it.
 */
public final class SizeCropInfo {
    public final Size size;
    public final Rect cropRect;
    public final int rotation;

    public SizeCropInfo(Size size, Rect cropRect, int rotation) {
        this.size = size;
        this.cropRect = cropRect;
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object other) {
        // A DispatchHolder is compared through its target, so an info wrapped in a holder can
        // still equal this one.
        if (other instanceof DispatchHolder) {
            other = ((DispatchHolder) other).target;
        }
        if (!(other instanceof SizeCropInfo)) {
            return false;
        }
        SizeCropInfo info = (SizeCropInfo) other;
        // A null size or crop rectangle on this side throws NullPointerException rather than
        // returning false.
        return size.equals(info.size) && cropRect.equals(info.cropRect) && rotation == info.rotation;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal infos hash alike.
        return Objects.hash(size, cropRect, rotation);
    }

    @Override
    public String toString() {
        return "SizeCropInfo{size=" + size + ", cropRect=" + cropRect + ", rotation=" + rotation + "}";
    }
}
