/*
 * Holds the ordered samples of one detected bump, with its id, start timestamp, label, label
 * timestamp and completion flag, and packs them into a little-endian byte record. The header is 2
 * bytes of point count, 1 byte of gravity/label flags, 8 bytes of first-sample timestamp and 4
 * bytes of label-time offset. Each sample then adds 38 bytes: a 1-byte time gap, two 4-byte
 * coordinates, fourteen 2-byte fixed-point values and a 1-byte outlier flag.
 */
package com.brilabex.aura.bumps;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Bump RoadQuality
 *
 */
public class Bump {
    private final boolean mHasGravitySensor;
    private final List<AccEntity> mEntities;
    private long mLabelTimestamp, mTimestamp;
    /**
     * A label of -1 means no label; AccAnalyzer saves only bumps whose label is 0 or more.
     */
    private int mId, mLabel;
    private boolean mCompleted;

    public Bump(boolean hasGravitySensor) {
        mHasGravitySensor = hasGravitySensor;
        mEntities = new ArrayList<>();
        mLabelTimestamp = 0L;
        mTimestamp = 0L;
        mId = -1;
        mLabel = -1;
        mCompleted = false;
    }

    public void setLabelTimestamp(long labelTimestamp)
    {
        mLabelTimestamp = labelTimestamp;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public int getLabel() {
        return mLabel;
    }

    public void setLabel(int label) {
        this.mLabel = label;
    }

    public List<AccEntity> getEntities() {
        return mEntities;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public void setCompleted(boolean completed) {
        this.mCompleted = completed;
    }

    public void addEntity(AccEntity entity) {
        mEntities.add(entity);
    }

    public void addEntity(int index, AccEntity entity) {
        mEntities.add(index, entity);
    }

    /**
     * Needs at least one entity, because the first entity's timestamp is read unconditionally; an
     * empty bump throws IndexOutOfBoundsException.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] tmp;

        // One 8-byte buffer is reused for every field. Each put writes at index 0, and only the
        // leading bytes for that width are copied out.
        ByteBuffer bb = ByteBuffer.allocate(Long.SIZE / 8);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        short numberOfPoints = intToShort(mEntities.size());
        tmp = bb.putShort(0, numberOfPoints).array();
        byteStream.write(tmp, 0, 2);

        // Bit 1 holds the gravity-sensor flag, ORed with the label. Gravity with label 1 gives 3,
        // while label -1 makes every bit set.
        byteStream.write(getGravityAndLabel(mHasGravitySensor, mLabel));

        long initialTimestamp = mEntities.get(0).getTimestamp();
        long previousTimestamp = initialTimestamp;

        //first value is UNIX timestamp
        tmp = bb.putLong(0, initialTimestamp).array();
        byteStream.write(tmp, 0, Long.SIZE / 8);

        // Stores the label time as an offset from the first sample, clamped to the int range. A
        // first sample at 1000 and a label at 1500 store 500.
        int labelTimestamp = (int) Math.max(Integer.MIN_VALUE,
                Math.min(Integer.MAX_VALUE, mLabelTimestamp - previousTimestamp));

        //next is timestamp of label set
        tmp = bb.putInt(0, labelTimestamp).array();
        byteStream.write(tmp, 0, Integer.SIZE / 8);

        //all other values are difference between AccEntity objects
        for (AccEntity item : mEntities)
        {
            // The first entity's gap is 0 because previousTimestamp starts at its own timestamp.
            previousTimestamp = entityToByteStream(item, byteStream, bb, previousTimestamp);
        }

        return byteStream.toByteArray();
    }

    private byte getGravityAndLabel(boolean hasGravitySensor, int label) {
        return (byte)((0x01 << 1) * (hasGravitySensor? 1:0) | label);
    }

    private static long entityToByteStream(AccEntity item, ByteArrayOutputStream byteStream, ByteBuffer bb, long previousTimestamp)
    {
        byte[] tmp;
        long currentTimestamp = item.getTimestamp();
        int timeDiff = (int)(currentTimestamp - previousTimestamp);
        // write(int) keeps only the low eight bits, so a 20 ms gap is stored as 20 and a 300 ms
        // gap as 44.
        byteStream.write((byte)timeDiff);
        // Coordinates keep six decimals, so 48.1234567 becomes 48123457.
        tmp = bb.putInt(0, doubleToInt(item.getLatitude(), 6)).array();
        byteStream.write(tmp, 0, Integer.SIZE / 8);

        tmp = bb.putInt(0, doubleToInt(item.getLongitude(), 6)).array();
        byteStream.write(tmp, 0, Integer.SIZE / 8);

        // Accuracy and velocity keep one decimal; the sensor values below keep three, so 9.81
        // becomes 9810 and anything beyond ±32.767 is clamped.
        tmp = bb.putShort(0, floatToShort(item.getGpsAccuracy(), 1)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getVelocity(), 1)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getRawX(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getRawY(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getRawZ(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getGravityX(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getGravityY(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getGravityZ(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getAvgVerticalAcceleration(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getThreshold(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getRoadQualityRange(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getAverageRoadQualityRange(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, floatToShort(item.getMaxDelta(), 3)).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        tmp = bb.putShort(0, intToShort(item.getRoadQualityStackSize())).array();
        byteStream.write(tmp, 0, Short.SIZE / 8);

        byteStream.write(item.isOutlier() ? (byte) 1 : (byte) 0);

        previousTimestamp = currentTimestamp;

        return previousTimestamp;
    }

    /**
     * Saturates instead of wrapping, so 40000 points are stored as 32767.
     */
    private static short intToShort(int value)
    {
        if (value > Short.MAX_VALUE)
            value = Short.MAX_VALUE;

        if (value < Short.MIN_VALUE)
            value = Short.MIN_VALUE;

        return (short)value;
    }

    /**
     * Scales by repeated multiplication by 10, rounds to nearest, then clamps to the int range.
     */
    private static int doubleToInt(double value, int precision)
    {
        for(int i = 0; i < precision; i++)
        {
            value *= 10;
        }

        long tmpLong = Math.round(value);

        if (tmpLong > Integer.MAX_VALUE)
            tmpLong = Integer.MAX_VALUE;

        if (tmpLong < Integer.MIN_VALUE)
            tmpLong = Integer.MIN_VALUE;

        return (int)tmpLong;
    }

    /**
     * Same scaling as doubleToInt but clamped to the short range. floatToShort(-1.2345f, 3) gives
     * -1234 or -1235, depending on the float product's rounding.
     */
    private static short floatToShort(float value, int precision)
    {
        for(int i = 0; i < precision; i++)
        {
            value *= 10;
        }

        int tmpInt = Math.round(value);

        if (tmpInt > Short.MAX_VALUE)
            tmpInt = Short.MAX_VALUE;

        if (tmpInt < Short.MIN_VALUE)
            tmpInt = Short.MIN_VALUE;

        return (short)tmpInt;
    }
}
