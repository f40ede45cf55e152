/*
 * Sends usage analytics through the Infinario SDK, keeping one shared logger per process.
 * getInstance builds the logger lazily, and onDestroy stops its background thread and clears it.
 * Property updates and tracked events are wrapped in runnables posted to a single background
 * HandlerThread, where an AttributeProvider fills an attribute map just before the SDK call.
 * identify, session start and end, and trackSynchronously call the SDK directly on the caller's
 * thread. Track runnables are recycled through a small synchronized pool, while update runnables
 * are created anew each time, and runtime exceptions from SDK calls are logged as non-fatal rather
 * than rethrown.
 */
package com.brilabex.aura.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.util.Pools.SynchronizedPool;
import android.text.TextUtils;

import com.infinario.android.infinariosdk.Infinario;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.analytics.providers.IdentificationInfinarioProvider;
import com.brilabex.aura.analytics.providers.MapVersionInfinarioProvider;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public final class InfinarioAnalyticsLogger implements InfinarioLoggerInterface {
    /**
     * The shared logger; it may hold the empty variant, which getInstance replaces once a context
     * is supplied.
     */
    private static InfinarioLoggerInterface sInstance;
    private final Infinario mInfinario;
    /**
     * Bound to the background thread's looper, so all posted work runs there one item at a time in
     * posting order.
     */
    private final Handler mWorkerHandler;
    /**
     * Holds up to 10 idle track runnables for reuse. Acquire happens on the caller's thread and
     * release on the worker thread, which is why the pool is synchronized.
     */
    private final SynchronizedPool<TrackInfinarioRunnable> mRunnablePool;

    /**
     * Rebuilds the instance when none exists or the current one is invalid. Example: a first call
     * with null yields the empty logger; a later call with a context finds isValid false, creates
     * the real logger, and reuses it afterwards. The application context is stored so the
     * long-lived logger holds no shorter-lived context.
     */
    public static InfinarioLoggerInterface getInstance(Context context) {
        if (sInstance == null || !sInstance.isValid()) {
            if (context == null) {
                sInstance = new EmptyInfinarioAnalyticsLogger();
            } else {
                sInstance = new InfinarioAnalyticsLogger(context.getApplicationContext(),
                                                         "YOUR_INFINARIO_COMPANY_TOKEN");
            }
        }
        return sInstance;
    }

    /**
     * Stops the worker thread and clears the shared reference, so the next getInstance builds a
     * new logger with a fresh thread.
     */
    public static void onDestroy() {
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    @Override
    public void destroy() {
        if (mWorkerHandler != null) {
            // From API 18, quitSafely lets messages already due run before the looper stops; the
            // older quit drops every pending message.
            if (Build.VERSION.SDK_INT >= 18) {
                mWorkerHandler.getLooper().quitSafely();
            } else {
                mWorkerHandler.getLooper().quit();
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    private InfinarioAnalyticsLogger(Context applicationContext, String projectToken) {
        // Background-priority thread that runs every posted update and track runnable; it is
        // started before its looper is read for the handler.
        HandlerThread thread = new HandlerThread("Infinario_logger", Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();
        mWorkerHandler = new Handler(thread.getLooper());
        mRunnablePool = new SynchronizedPool<>(10);
        mInfinario = Infinario.getInstance(applicationContext,
                                           projectToken,
                                           "https://api.analytics.example");
    }

    @Override
    public void initAppProperties(Context context) {
        updateAppProperties(context);
    }

    @Override
    public void updateAppLanguage() {
        // Sends only the two language keys; the method reference acts as the AttributeProvider.
        mWorkerHandler.post(new UpdateInfinarioRunnable(mInfinario).with(
                this::fillAppLangAttributes));
    }

    @Override
    public void updateFrwCountryDetection(Context context) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("country autodetect", true);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateEmail(Context context, String newsletterEmail) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("newsletter email", newsletterEmail);
        attributes.put("email", newsletterEmail);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateName(Context context, String nameOfUser) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("FRW name", nameOfUser);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateAbTest(Context context, AbTest abTest) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(abTest.mName, abTest.mValue);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateMapVersion(Context context) {
        mWorkerHandler.post(
                new UpdateInfinarioRunnable(mInfinario).with(new MapVersionInfinarioProvider(context)));
    }

    @Override
    public void updateOfflineMapsFolder(Context context, boolean hasFolder) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("updated from bor old", hasFolder);
        updateAppProperties(context, attributes);
    }

    @Override
    public void updateAppProperties(Context context) {
        updateAppProperties(context,
                            new HashMap<String, Object>());
    }

    /**
     * The caller's map is filled and merged on the worker thread. The identification provider
     * writes its keys first, then version and language keys are added to the caller's map, and
     * putAll copies everything across. Any key shared with the provider therefore takes the
     * caller's value.
     */
    private void updateAppProperties(final Context context,
                                     final Map<String, Object> attributes) {
        mWorkerHandler.post(new UpdateInfinarioRunnable(mInfinario).with(
                new IdentificationInfinarioProvider(context) {
                    @Override
                    public void fillAttributes(Map<String, Object> attrs) {
                        super.fillAttributes(attrs);
                        fillAppVersionAttributes(context, attributes);
                        fillAppLangAttributes(attributes);
                        fillDeviceLangAttributes(attributes);
                        attrs.putAll(attributes);
                    }
                }));
    }

    private void fillAppVersionAttributes(Context context,
                                          Map<String, Object> attributes) {
        attributes.put("app version code", Utils.getAppVersion(context));
        attributes.put("app version", Utils.getAppVersionName(context));
    }

    /**
     * Joins app and map language as app-map in lower case, with N/A for a missing side. For
     * example, EN with no map language gives en-n/a, stored under both language keys.
     */
    private void fillAppLangAttributes(Map<String, Object> attributes) {
        String appLang = SettingsManager.nativeGetSelectedLanguageIso();
        String mapLang = SettingsManager.nativeGetIsoByLanguageFile();

        if (appLang == null)
            appLang = "N/A";
        if (mapLang == null)
            mapLang = "N/A";

        String language = appLang.toLowerCase() + "-" + mapLang.toLowerCase();

        attributes.put("language", language);
        attributes.put("language app", language);
    }

    /**
     * Uses three-letter ISO language and country codes, so an en_US locale gives eng-usa. If
     * either code is unavailable it falls back to the plain language code, or N/A when that is
     * empty.
     */
    private void fillDeviceLangAttributes(Map<String, Object> attributes) {
        String language;
        Locale locale = Locale.getDefault();
        try {
            String iso3Language = locale.getISO3Language();
            String iso3Country = locale.getISO3Country();
            language = iso3Language.toLowerCase() + "-" + iso3Country.toLowerCase();
        } catch (MissingResourceException e) {
            language = locale.getLanguage();
            if (TextUtils.isEmpty(language)) {
                language = "N/A";
            }
        }
        attributes.put("language device", language);
    }

    @Override
    public void identify(String userName) {
        // Null or empty names are ignored, so the SDK is never asked to identify a blank user.
        if (!TextUtils.isEmpty(userName)) {
            try {
                mInfinario.identify(userName);
            } catch (RuntimeException e) {
                CrashlyticsHelper.logException("Infinario",
                                               "identify",
                                               e,
                                               false);
            }
        }
    }

    @Override
    public void startSession(Context context) {
        Map<String, Object> attributes = new HashMap<>();
        // Only the app version code and name accompany the session start, which runs on the
        // caller's thread.
        fillAppVersionAttributes(context, attributes);

        try {
            mInfinario.trackSessionStart(attributes);
        } catch (RuntimeException e) {
            CrashlyticsHelper.logException("Infinario",
                                           "trackSessionStart",
                                           e,
                                           false);
        }
    }

    @Override
    public void endSession() {
        try {
            mInfinario.trackSessionEnd();
        } catch (RuntimeException e) {
            CrashlyticsHelper.logException("Infinario",
                                           "trackSessionEnd",
                                           e,
                                           false);
        }
    }

    /**
     * Takes an idle pooled runnable, or creates a new one when the pool is empty, as it is before
     * any runnable has been released.
     */
    private TrackInfinarioRunnable getLoggerRoutine() {

        TrackInfinarioRunnable infinarioRunnable = mRunnablePool.acquire();

        if (infinarioRunnable == null) {
            infinarioRunnable = new TrackInfinarioRunnable(mInfinario, mRunnablePool);
        }

        return infinarioRunnable;
    }

    /**
     * Queues the event on the worker thread; a null provider sends it with an empty attribute map.
     */
    public void track(String event, AttributeProvider provider) {
        mWorkerHandler.post(getLoggerRoutine().of(event).with(provider));
    }

    @Override
    public void trackSynchronously(String type, Map<String, Object> attributes) {
        try {
            mInfinario.track(type, attributes);
        } catch (RuntimeException e) {
            CrashlyticsHelper.logException("Infinario",
                                           "trackSynchronously",
                                           e,
                                           false);
        }
    }

    public interface AttributeProvider {
        void fillAttributes(Map<String, Object> attributes);
    }

    /**
     * Base for queued SDK work. The self-referencing type parameter lets release hand this object
     * back to a pool of its own concrete type. The attribute map is reused across runs, so it has
     * to be emptied before each reuse.
     */
    private abstract static class InfinarioRunnable<T extends InfinarioRunnable<? super T>> implements
            Runnable {
        final Infinario mInfinario;
        final Map<String, Object> mAttributes;
        /**
         * Held weakly, so recycling happens only while the pool is reachable; a null pool means
         * the object is never recycled.
         */
        private final WeakReference<SynchronizedPool<T>> mPool;
        private AttributeProvider mProvider;

        InfinarioRunnable(Infinario infinario, SynchronizedPool<T> pool) {
            this.mInfinario = infinario;
            this.mPool = new WeakReference<>(pool);
            this.mAttributes = new HashMap<>();
        }

        /**
         * Returns the base type so it can chain after of; the provider is called later, on the
         * worker thread.
         */
        public InfinarioRunnable with(AttributeProvider provider) {
            this.mProvider = provider;
            return this;
        }

        @Override
        public void run() {
            // Order matters: attributes are filled, then sent, and only then reset, because
            // release clears the map that the SDK call reads.
            if (mProvider != null) {
                mProvider.fillAttributes(mAttributes);
            }
            executeLogOperation();
            release();
        }

        protected abstract void executeLogOperation();

        protected void release() {
            mProvider = null;
            mAttributes.clear();
            SynchronizedPool<T> pool = mPool.get();
            if (pool != null) {
                // Releasing an instance that is already pooled throws IllegalStateException, which
                // is ignored; a full pool simply drops the object.
                try {
                    //noinspection unchecked
                    pool.release((T) this);
                } catch (IllegalStateException e) {
                    // no-op
                }
            }
        }
    }

    /**
     * Tracks one named event and is recycled through the logger's pool after each run.
     */
    private static class TrackInfinarioRunnable extends
            InfinarioRunnable<TrackInfinarioRunnable> {
        private String mType;

        TrackInfinarioRunnable(Infinario infinario,
                               SynchronizedPool<TrackInfinarioRunnable> pool) {
            super(infinario, pool);
        }

        /**
         * Sets the event name the next run will send, returning the base type so with can follow.
         */
        public InfinarioRunnable of(String type) {
            this.mType = type;
            return this;
        }

        @Override
        protected void executeLogOperation() {
            try {
                mInfinario.track(mType,
                                 mAttributes);
            } catch (RuntimeException e) {
                CrashlyticsHelper.logException("Infinario",
                                               "TrackInfinarioRunnable executeLogOperation track",
                                               e,
                                               false);
            }
        }

        @Override
        protected void release() {
            // The event name is cleared too, so a reused runnable cannot send a stale name.
            mType = null;
            super.release();
        }
    }

    /**
     * Sends the filled attributes through the SDK's update call. It is given no pool, so each
     * instance is dropped after one run.
     */
    private static class UpdateInfinarioRunnable extends
            InfinarioRunnable<UpdateInfinarioRunnable> {
        UpdateInfinarioRunnable(Infinario infinario) {
            super(infinario,
                  null);
        }

        @Override
        protected void executeLogOperation() {
            try {
                mInfinario.update(mAttributes);
            } catch (RuntimeException e) {
                CrashlyticsHelper.logException("Infinario",
                                               "UpdateInfinarioRunnable executeLogOperation update",
                                               e,
                                               false);
            }
        }
    }
}
