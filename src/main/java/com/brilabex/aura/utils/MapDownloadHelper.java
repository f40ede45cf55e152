/*
 * Finds the country that a position lies in by loading country boundary polygons from the bundled
 * asset "fcd.dat" into a spatial index. getInstance lazily creates one shared helper. init starts
 * the load: the asset is opened on the calling thread, parsed on AsyncTask's thread pool, and the
 * finished Geometry is stored through a listener on the main thread. getCountryCode returns null
 * until that load has succeeded, so callers must expect null early on or after a failure. The
 * asset holds a 4-byte little-endian size, then a country count and, for each country, a
 * three-byte code followed by polygons made of longitude/latitude doubles.
 */
package com.brilabex.aura.utils;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.brilabex.aura.data.LongPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.index.strtree.STRtree;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class MapDownloadHelper {

    /**
     * Stays null until a load succeeds and is never cleared; onGeometryFailed leaves it unchanged.
     */
    private Geometry mGeometry;
    private static MapDownloadHelper sInstance = null;

    public static MapDownloadHelper getInstance()
    {
        if (sInstance == null) {
            synchronized (MapDownloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new MapDownloadHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call starts a fresh load, and a later successful load replaces the stored Geometry.
     */
    public void init(final AssetManager am)
    {
        Geometry.obtainAsync(am, new Geometry.OnGeometryReadyListener() {
            @Override
            public void onGeometryReady(Geometry geometry) {
                mGeometry = geometry;
            }

            @Override
            public void onGeometryFailed() {

            }
        });
    }

    /**
     * Returns null when loading is not finished, when the position is null or fails isValid, or
     * when no polygon candidate is found.
     */
    public String getCountryCode(LongPosition position)
    {
        return mGeometry != null && position != null && position.isValid() ? mGeometry.getCountryCode(position) : null;
    }

    /**
     * Owns the geometry factory and the STR-tree of country polygons; mTree is assigned only in
     * onPostExecute, after parsing succeeds.
     */
    private static class Geometry {
        private final GeometryFactory mGeometryFactory;
        private STRtree mTree;

        /**
         * On IOException the stream stays null, and loadWorldPolygons then calls onGeometryFailed
         * at once on the calling thread instead of the main thread.
         */
        public static void obtainAsync(AssetManager am, Geometry.OnGeometryReadyListener onGeometryReadyListener)
        {
            // SRID 4326 (WGS 84)
            final Geometry instance = new Geometry(4326);

            InputStream is = null;
            try {
                is = am.open("fcd.dat");
            } catch (IOException e) {
                Log.w("MapDownloadHelper", "can't load geometry data file (fcd.dat) from assets");
            }

            instance.loadWorldPolygons(is, onGeometryReadyListener);
        }

        /**
         * The no-argument PrecisionModel is JTS's floating precision, so coordinates keep full
         * double precision.
         */
        private Geometry(int SRID) {
            mGeometryFactory = new GeometryFactory(new PrecisionModel(), SRID);
        }

        private void loadWorldPolygons(final InputStream is, final OnGeometryReadyListener onLoadingListener) {
            if (is == null) {
                onLoadingListener.onGeometryFailed();
                return;
            }

            // Parses the stream off the main thread; the result, or null on failure, is delivered
            // to onPostExecute on the main thread.
            AsyncTask<InputStream, Void, STRtree> task = new AsyncTask<InputStream, Void, STRtree>()
            {
                @Override
                protected STRtree doInBackground(InputStream... inputStreams) {
                    ByteBuffer worldBuffer;
                    try {
                        // The buffer is sized from the header value of each stream, so that value
                        // must be at least the number of bytes that follow it, because readData
                        // puts all the remaining bytes into this buffer.
                        int worldSize = 0;
                        for (InputStream is : inputStreams)
                            worldSize += getSize(is);
                        worldBuffer = ByteBuffer.allocate(worldSize);
                        // Needed because ByteBuffer defaults to big-endian while getInt and
                        // getDouble in generateWorldPolygons must read little-endian data.
                        worldBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        for (InputStream is : inputStreams)
                            readData(is, worldBuffer);
                        return generateWorldPolygons(mGeometryFactory, worldBuffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes every stream whether parsing returned a tree or threw.
                        for (InputStream is : inputStreams) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached only after an IOException; null makes onPostExecute report failure.
                    return null;
                }

                @Override
                protected void onPostExecute(STRtree strTree) {
                    if (strTree != null) {
                        // mTree is set before the listener runs so the Geometry it receives can
                        // answer queries immediately.
                        mTree = strTree;
                        onLoadingListener.onGeometryReady(Geometry.this);
                    }
                    else onLoadingListener.onGeometryFailed();
                }

                // Reads the first four bytes as a little-endian int; for example, bytes 10 00 00
                // 00 give 16. This also consumes the header, so readData starts right after it.
                private int getSize(InputStream is) throws IOException {
                    byte[] sizeBuf = new byte[4];
                    is.read(sizeBuf);

                    ByteBuffer sizeConv = ByteBuffer.wrap(sizeBuf);
                    sizeConv.order(ByteOrder.LITTLE_ENDIAN);
                    return sizeConv.getInt(0);
                }

                // Copies the rest of the stream in 8192-byte chunks until read returns -1,
                // advancing the buffer position by each chunk.
                private void readData(InputStream is, ByteBuffer resultBuffer) throws IOException {
                    byte[] buf = new byte[8192];
                    while(true) {
                        int byteCount = is.read(buf);
                        if(byteCount == -1)
                            break;

                        resultBuffer.put(buf, 0, byteCount);
                    }
                }

                // Each polygon gets only an outer ring with no holes; JTS rejects a ring that is
                // not closed or has fewer than four points, so the file must repeat each ring's
                // first coordinate as its last.
                private STRtree generateWorldPolygons(GeometryFactory geometryFactory, ByteBuffer worldBuffer) {
                    STRtree tree = new STRtree();

                    // readData left the position at the end of the data, so it is reset before
                    // parsing.
                    worldBuffer.position(0);
                    int countriesCount = worldBuffer.getInt();
                    for(int i = 0; i < countriesCount; ++i) {
                        byte[] countryCodeBuf = new byte[3];
                        worldBuffer.get(countryCodeBuf);
                        // The three bytes are decoded with the platform default charset.
                        String countryCode = new String(countryCodeBuf);

                        int polygonsCount = worldBuffer.getInt();
                        for(int j = 0; j < polygonsCount; ++j) {
                            int coordCount = worldBuffer.getInt();
                            Coordinate[] coordinates = new Coordinate[coordCount];

                            for(int k = 0; k < coordCount; ++k) {
                                // Coordinates are stored x then y, and getCountryCode builds its
                                // query point in the same order from getDoubleX and getDoubleY.
                                double longitude = worldBuffer.getDouble();
                                double latitude = worldBuffer.getDouble();
                                coordinates[k] = new Coordinate(longitude, latitude);
                            }

                            Polygon polygon = geometryFactory.createPolygon(geometryFactory.createLinearRing(coordinates));
                            CountryPolygon countryPolygon = new CountryPolygon(countryCode, polygon);
                            // Each polygon is indexed separately by its bounding box, so a country
                            // with several polygons has several entries.
                            tree.insert(polygon.getEnvelopeInternal(), countryPolygon);
                        }
                    }

                    // After build the JTS STRtree accepts no more inserts, so every polygon must
                    // be inserted before this point.
                    tree.build();
                    return tree;
                }
            };

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, is);
        }

        /**
         * The tree query returns only polygons whose bounding boxes contain the point, and the
         * loop then runs an exact contains test. With a single candidate the loop does not run, so
         * that candidate is returned on bounding-box overlap alone.
         */
        private String getCountryCode(LongPosition position) {
            if (mTree != null) {
                Point point = mGeometryFactory.createPoint(new Coordinate(position.getDoubleX(), position.getDoubleY()));
                // The raw list holds the CountryPolygon items inserted in generateWorldPolygons,
                // which is why the casts below hold.
                List countries = mTree.query(point.getEnvelopeInternal());
                if (countries.size() != 0) {
                    int i;
                    for (i = 0; i < countries.size() - 1; ++i) {
                        CountryPolygon country = (CountryPolygon) countries.get(i);
                        if (country.getPolygon().contains(point)) {
                            return country.getCountryCode();
                        }
                    }
                    // Falls back to the last candidate without a containment check
                    return ((CountryPolygon) countries.get(i)).getCountryCode();
                }
            }
            return null;
        }

        /**
         * Pairs a country code with one of its polygons as the item stored in the STR-tree.
         */
        private class CountryPolygon {
            private final String mCountryCode; // Three-character country code
            private final Polygon mPolygon;

            private CountryPolygon(String countryCode, Polygon polygon) {
                mCountryCode = countryCode;
                mPolygon = polygon;
            }

            private String getCountryCode() {
                return mCountryCode;
            }

            private Polygon getPolygon() {
                return mPolygon;
            }
        }

        /**
         * onGeometryFailed can run on the thread that called obtainAsync (missing asset) or on the
         * main thread (parse failure); onGeometryReady runs only on the main thread.
         */
        interface OnGeometryReadyListener {
            void onGeometryReady(Geometry geometry);
            void onGeometryFailed();
        }
    }
}
