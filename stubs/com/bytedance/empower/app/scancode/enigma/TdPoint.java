// Stand-in for the scan SDK's TdPoint (maker's SDK, not fetched): a corner point of a decoded code.
package com.bytedance.empower.app.scancode.enigma;

public class TdPoint {
    private final float x;
    private final float y;

    public TdPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
