/*
 * Represents one grid tile whose bitmap is loaded off the main thread from a named file, using a
 * bitmap taken from a shared pool as a reuse candidate. loadBitmap starts an AsyncTask on a static
 * executor and tells the optional listener when loading starts and when it ends. releaseBitmap
 * returns the held bitmap to the pool so the tile can be loaded again later. Tiles flagged to be
 * drawn as a colored rectangle never load, and they expose their Paint instead.
 */
package com.brilabex.aura.frw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.util.Pools;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

class Tile {

    /**
     * One pool is shared by every tile, with one thread per available processor, so at most that
     * many loads run at once and the rest wait in its queue.
     */
    private static final ThreadPoolExecutor sPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private final int mIndexX;
    private final int mIndexY;

    private final String mBitmapFilename;
    private Bitmap mBitmap;
    private       boolean mLoading;

    private       Pools.Pool<Bitmap> mBitmapPool;

    private final boolean mReplaceBitmapWithColorRect;
    private final Paint mPaint;

    public Tile(final int index_x, final int index_y, final String bitmap_filename, Pools.Pool<Bitmap> bitmap_pool) {
        this(index_x, index_y, bitmap_filename, false, null, bitmap_pool);
    }

    public Tile(final int index_x, final int index_y, final String bitmap_filename, boolean replace_with_colored_rect, Paint paint, Pools.Pool<Bitmap> bitmap_pool) {
        mIndexX = index_x;
        mIndexY = index_y;
        mBitmapFilename = bitmap_filename;

        mReplaceBitmapWithColorRect = replace_with_colored_rect;
        mPaint = paint;
        mBitmapPool = bitmap_pool;
    }

    public void loadBitmap(final Context context, final OnBitmapLoadedListener listener) {
        // This skips the load when a bitmap is already held, when the tile is drawn as a
        // rectangle, or when a load is in flight. onPreExecute runs on the calling thread before
        // the task is queued, so mLoading is already true for any repeated call that follows.
        if (mBitmap == null && !mReplaceBitmapWithColorRect && !mLoading) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mLoading = true;
                    if (listener != null) {
                        listener.onBitmapLoadStarted(Tile.this);
                    }
                }

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    // acquire yields null when the pool is empty, so the reuse candidate given to
                    // Utils.loadBitmap may be null.
                    Bitmap reusable = mBitmapPool.acquire();
                    return Utils.loadBitmap(context, mBitmapFilename, reusable);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // onPostExecute runs on the main thread, so the bitmap and the loading flag
                    // are only changed there.
                    mBitmap = bitmap;
                    mLoading = false;
                    if (listener != null) {
                        listener.onBitmapLoadFinished(Tile.this);
                    }
                }
            }.executeOnExecutor(sPool);
        }
    }

    public void releaseBitmap() {
        if (mBitmap != null) {
            // Clearing the reference after handing the bitmap back keeps the tile from drawing a
            // bitmap that another tile may now reuse, and it lets loadBitmap load again.
            mBitmapPool.release(mBitmap);
            mBitmap = null;
        }
    }

    public int getIndexX() {
        return mIndexX;
    }

    public int getIndexY() {
        return mIndexY;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean shouldReplaceBitmapWithColorRect() {
        return mReplaceBitmapWithColorRect;
    }

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * Both callbacks are delivered on the main thread, first when the task is queued and then
     * after mBitmap is set.
     */
    static interface OnBitmapLoadedListener {
        void onBitmapLoadStarted(Tile tile);
        void onBitmapLoadFinished(Tile tile);
    }
}
