/*
 * Tracks a fixed-size rectangle that moves as the view is translated, and decides which 256-pixel
 * tiles should count as visible. The test scales the rectangle about its center by the inverse
 * tile scale and then widens it by one tile on each side.
 */
package com.brilabex.aura.frw;

import android.graphics.Rect;

class Viewport {

    private final Rect mRect = new Rect();
    private final float mScale;

    public Viewport(int width, int height, float tile_scale) {
        mRect.set(0, 0, width, height);

        // This is stored as the reciprocal, so a tile_scale of 2 gives 0.5 and halves the tested
        // extent about the center.
        mScale = 1 / tile_scale;
    }

    /**
     * Moves the rectangle while keeping its width and height.
     */
    public void translateTo(int left, int top) {
        final int w = mRect.width();
        final int h = mRect.height();

        mRect.left = left;
        mRect.top = top;
        mRect.right = left + w;
        mRect.bottom = top + h;
    }

    public int getX() {
        return mRect.left;
    }

    public int getY() {
        return mRect.top;
    }

    public boolean containsTile(Tile tile) {
        // The tile's Y index sets the horizontal pixel offset and its X index sets the vertical
        // one, so tile (2,3) starts at left 768, top 512.
        int t_x = tile.getIndexY() * 256;
        int t_y = tile.getIndexX() * 256;

        return intersects(mRect, t_x, t_y);
    }

    private boolean intersects(Rect rect, int x, int y) {
        //TODO: better way to do this?????????
        int t_right  = x + 256;
        int t_bottom = y + 256;

        float sc = mScale;
        // For example, a rectangle spanning 0 to 1000 has center 500, and with a scale of 0.5 this
        // gives left 250 and right 750.
        int left   = (int) (rect.centerX() - (Math.abs(rect.left - rect.centerX()) * sc));
        int right  = (int) (rect.centerX() + (Math.abs(rect.left - rect.centerX()) * sc));
        int top    = (int) (rect.centerY() - (Math.abs(rect.top - rect.centerY()) * sc));
        int bottom = (int) (rect.centerY() + (Math.abs(rect.top - rect.centerY()) * sc));

        // The one-tile margin makes tiles just outside the scaled area count as contained.
        return ((left - 256) < t_right) && (x < (right + 256))
                && ((top - 256) < t_bottom) && (y < (bottom + 256));
    }

    public int getCenterX() {
        // This is half the width, measured from the viewport's own origin, whatever translation
        // has been applied.
        return (int) (mRect.width() / 2f);
    }

    public int getCenterY() {
        return (int) (mRect.height() / 2f);
    }
}
