package com.brilabex.aura.frw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The first-run animation: a vehicle drives along scripted sequences over a tiled landscape
 * (background tiles from the assets, some drawn as plain ground or sea), the view following it.
 * The sequences play one at a time (next); the listener hears when the first tiles are ready and
 * when each sequence ends.
 */
public class TilesView extends View implements Tile.OnBitmapLoadedListener {

    public interface OnReadyListener {
        void onReady();

        void onSequenceFinished(boolean isTotalFinish);
    }

    private static final int TILE_SIZE = 256;
    private static final int TILE_ROWS = 25;
    private static final int TILE_COLUMNS = 40;
    private static final float TILE_SCALE = .5F;
    private static final long ROTATION_DURATION = 300;
    private static final int VEHICLE_LENGTH = 96;
    private static final int VEHICLE_WIDTH = 56;

    private final List<Tile> mTiles = new ArrayList<>();
    private final Pools.Pool<Bitmap> mBitmapPool = new Pools.SynchronizedPool<>(TILE_ROWS * 2);
    private final Paint mBitmapPaint = Utils.createBitmapPaint();
    private final Paint mVehiclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mVehicleRect = new RectF(-VEHICLE_LENGTH / 2F, -VEHICLE_WIDTH / 2F, VEHICLE_LENGTH / 2F, VEHICLE_WIDTH / 2F);

    private Viewport mViewport;
    private OnReadyListener mOnReadyListener;
    private Sequence mFirstSequence;
    private Sequence mCurrentSequence;
    private Animator mRunningStep;
    private float mSpeed = 1F;
    private boolean mReady;
    private boolean mEndReached;
    private int mLoadingTiles;

    private int mX;
    private int mY;
    private float mRotation;

    public TilesView(Context context) {
        this(context, null);
    }

    public TilesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TilesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVehiclePaint.setColor(Color.WHITE);
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * Pixels per millisecond, times the step's multiplier.
     */
    float getSpeed(float multiplier) {
        return mSpeed * multiplier;
    }

    long getRotationSpeed() {
        return ROTATION_DURATION;
    }

    public void setSequence(Sequence sequence) {
        mFirstSequence = sequence;
        mCurrentSequence = null;
        mEndReached = false;
        if (sequence != null) {
            mX = sequence.getInitialX();
            mY = sequence.getInitialY();
            mRotation = sequence.getInitialRotation();
        }
    }

    public void setIsRegionUsa(boolean isRegionUsa) {
        mVehiclePaint.setColor(isRegionUsa ? Color.YELLOW : Color.WHITE);
        invalidate();
    }

    public void setOnReadyListener(OnReadyListener listener) {
        mOnReadyListener = listener;
    }

    public boolean isEndReached() {
        return mEndReached;
    }

    /**
     * Plays the next sequence; false when there is none left or one is still playing.
     */
    public boolean next() {
        if (mRunningStep != null || mEndReached) {
            return false;
        }
        final Sequence sequence = mCurrentSequence == null ? mFirstSequence : mCurrentSequence.getNext();
        if (sequence == null) {
            return false;
        }
        mCurrentSequence = sequence;
        translateTo(sequence.getInitialX(), sequence.getInitialY());
        rotateVehicle(sequence.getInitialRotation(), true);
        runStep(sequence.getFirstStep());
        return true;
    }

    /**
     * Stops the animation and puts the vehicle where the last sequence ends.
     */
    public void skip(int x, int y, float rotation) {
        if (mRunningStep != null) {
            final Animator running = mRunningStep;
            mRunningStep = null;
            running.removeAllListeners();
            running.cancel();
        }
        mEndReached = true;
        translateTo(x, y);
        rotateVehicle(rotation, true);
    }

    private void runStep(final Step step) {
        if (step == null) {
            onSequenceEnd();
            return;
        }
        final Animator animator = step.execute(this);
        mRunningStep = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRunningStep != animation) {
                    return;
                }
                mRunningStep = null;
                runStep(step.getNextStep());
            }
        });
        animator.start();
    }

    private void onSequenceEnd() {
        final boolean totalFinish = mCurrentSequence == null || !mCurrentSequence.hasNext();
        if (totalFinish) {
            mEndReached = true;
        }
        if (mOnReadyListener != null) {
            mOnReadyListener.onSequenceFinished(totalFinish);
        }
    }

    float getVehicleRotation() {
        return mRotation;
    }

    void rotateVehicle(float rotation, boolean invalidate) {
        mRotation = rotation;
        if (invalidate) {
            invalidate();
        }
    }

    int getXTranslation() {
        return mX;
    }

    int getYTranslation() {
        return mY;
    }

    /**
     * Moves the vehicle (in landscape pixels); the view follows it and loads the tiles that come
     * into sight.
     */
    void translateTo(int x, int y) {
        mX = x;
        mY = y;
        if (mViewport != null) {
            mViewport.translateTo(x - mViewport.getCenterX(), y - mViewport.getCenterY());
            updateTiles();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        mViewport = new Viewport(w, h, TILE_SCALE);
        if (mTiles.isEmpty()) {
            createTiles();
        }
        translateTo(mX, mY);
        if (mLoadingTiles == 0) {
            notifyReady();
        }
    }

    private void createTiles() {
        final HashSet<String> ground = Utils.createReplaceableGroundBitmapPaths();
        final HashSet<String> sea = Utils.createReplaceableSeaBitmapPaths();
        final Paint groundPaint = new Paint();
        groundPaint.setColor(Color.rgb(0xC5, 0xE1, 0xA5));
        final Paint seaPaint = new Paint();
        seaPaint.setColor(Color.rgb(0x90, 0xCA, 0xF9));
        for (int row = 0; row < TILE_ROWS; row++) {
            for (int column = 0; column < TILE_COLUMNS; column++) {
                final String path = Utils.makeBgPath(row, column);
                if (ground.contains(path)) {
                    mTiles.add(new Tile(row, column, path, true, groundPaint, mBitmapPool));
                } else if (sea.contains(path)) {
                    mTiles.add(new Tile(row, column, path, true, seaPaint, mBitmapPool));
                } else {
                    mTiles.add(new Tile(row, column, path, mBitmapPool));
                }
            }
        }
    }

    /**
     * Tiles in (or near) sight get their bitmaps, the others give them back.
     */
    private void updateTiles() {
        for (Tile tile : mTiles) {
            if (mViewport.containsTile(tile)) {
                tile.loadBitmap(getContext(), this);
            } else {
                tile.releaseBitmap();
            }
        }
    }

    @Override
    public void onBitmapLoadStarted(Tile tile) {
        mLoadingTiles++;
    }

    @Override
    public void onBitmapLoadFinished(Tile tile) {
        mLoadingTiles--;
        if (mViewport != null && !mViewport.containsTile(tile)) {
            tile.releaseBitmap();
        }
        if (mLoadingTiles == 0) {
            notifyReady();
        }
        invalidate();
    }

    private void notifyReady() {
        if (!mReady && mOnReadyListener != null) {
            mReady = true;
            mOnReadyListener.onReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewport == null) {
            return;
        }
        // The vehicle stays in the middle of the view; the landscape is drawn at the tile scale
        // around it.
        canvas.save();
        canvas.translate(getWidth() / 2F, getHeight() / 2F);
        canvas.scale(TILE_SCALE, TILE_SCALE);
        canvas.translate(-mX, -mY);
        for (Tile tile : mTiles) {
            if (!mViewport.containsTile(tile)) {
                continue;
            }
            final float left = tile.getIndexY() * TILE_SIZE;
            final float top = tile.getIndexX() * TILE_SIZE;
            if (tile.shouldReplaceBitmapWithColorRect()) {
                canvas.drawRect(left, top, left + TILE_SIZE, top + TILE_SIZE, tile.getPaint());
            } else if (tile.getBitmap() != null) {
                canvas.drawBitmap(tile.getBitmap(), left, top, mBitmapPaint);
            }
        }

        canvas.translate(mX, mY);
        canvas.rotate(mRotation);
        canvas.drawRoundRect(mVehicleRect, VEHICLE_WIDTH / 4F, VEHICLE_WIDTH / 4F, mVehiclePaint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRunningStep != null) {
            final Animator running = mRunningStep;
            mRunningStep = null;
            running.removeAllListeners();
            running.cancel();
        }
        for (Tile tile : mTiles) {
            tile.releaseBitmap();
        }
        // a load that finishes after this has no screen to reveal
        mOnReadyListener = null;
        super.onDetachedFromWindow();
    }
}
