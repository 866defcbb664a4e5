/*
 * Holds a point that starts at a fixed position, can be moved with offset to follow a finger, and
 * reports whether another point lies within RADIUS of it. reset puts the point back at its start,
 * as the constructor also does.
 */
package com.solsatra.android.GAND.GloftSGHP;

/**
 * A finger's zone in fixed touch mode: it follows the finger that started in it, so a move or a
 * pointer-up is matched to that finger by distance.
 */
class TouchZone
{

    // how far, in pixels, a point may lie from the zone's point and still belong to it
    private static final float RADIUS = 100.0F;

    public boolean isTouch;
    private GameGLSurfaceView view;
    private int startX;
    private int startY;
    private float x;
    private float y;

    TouchZone(GameGLSurfaceView view, int x, int y)
    {
        this.view = view;
        startX = x;
        startY = y;
        isTouch = false;
        reset();
    }

    public void offset(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public boolean contain(float x, float y)
    {
        float dx = x - this.x;
        float dy = y - this.y;
        // Squared distances are compared to avoid a square root. With the zone at (110, 105), the
        // point (112, 105) gives 4 and belongs, while (400, 105) gives 84100, which is over 100 *
        // 100 = 10000, so it does not; a point exactly 100 away counts.
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }

    public void reset()
    {
        x = startX;
        y = startY;
    }
}
