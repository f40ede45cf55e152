/*
 * Holds the settings and stored secrets of one library instance. Plain settings live in the map
 * `contents`, which a ConfigStore reads and writes as one file. Device data, saved accounts and
 * access tokens are kept in the platform keychain as JSON, under keys built from the instance id
 * and, for device and tokens, a hash of the app id. The expected order is load(), then start(),
 * then any getters and setters, then stop(). Some setters persist at once; the rest change only
 * memory until save() runs, which stop() and a first-launch start() call. Change events go out
 * through a CommonSink, and only while a started instance is attached.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GKeychain;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

/**
 * Getters on `contents` assume load() has run, because only load() creates that map. Methods that
 * read the time or the app version through `_briroto` also need start() to have run first.
 */
class ConfigImpl implements GConfigPrivate
{
    // Implementation constants
    private static final int EVENT_CONFIG_CHANGED   = 11;
    /**
     * The change codes 1, 2, 4 and 8 are each a distinct power of two. They are sent as the code
     * of a config-changed event.
     */
    private static final int EVENT_EXPIRE_CHANGED   = 1;
    private static final int EVENT_SHARING_CHANGED  = 2;
    private static final int EVENT_CHANGED_TICKET   = 4;
    private static final int EVENT_CHANGED_ACCOUNTS = 8;

    /**
     * The default is 120 * 1000 = 120000, and getPostRatePeriod() casts it to int without loss.
     */
    private static final long DEFAULT_POST_RATE_PERIOD           = 120 * 1000L;
    /**
     * The default is 4 * 60 * 60 * 1000 = 14400000, which still fits in the int that
     * getMaximumTicketDuration() returns.
     */
    private static final long DEFAULT_MAXIMUM_TICKET_DURATION    = 4 * 60 * 60 * 1000L;
    private static final long DEFAULT_MAXIMUM_NICKNAME_LENGTH    = 64L;

    /**
     * Evaluates to 604800000. getRegistrationToken() adds this to a stored Concurrent.getTime()
     * stamp, so it is in the units of that clock.
     */
    private static final long SERVER_STRING_EXPIRE_TIME  = 7 * 24 * 60 * 60 * 1000L;

    /**
     * parseLevel() returns this value, 7, for any level name it does not know. It sits just past
     * the named levels 1 to 6.
     */
    private static final long DEBUG_LOG_MODE_ALL    = 7L;
    private static final long DEBUG_LOG_MODE_CLOUD  = DEBUG_LOG_MODE_ALL;
    private static final long DEBUG_LOG_MODE_CONFIG = DEBUG_LOG_MODE_ALL;

    // Supporting classes
    private GBrirotoPrivate _briroto;
    /**
     * Set by load(), and replaced again by the static-style getAccount(holder, id, url).
     * getVersionTag() and useBrirotoProximity() read the context through it.
     */
    private GContextHolder  contextHolder;
    /**
     * Bound to the file for this instance by setupWithBriroto() in load(). Every saveContents()
     * call writes through it.
     */
    private ConfigStore     store;
    /**
     * Opened in load(). save*(), wipeAccounts() and initDevice() all depend on it, so none of them
     * may run before load().
     */
    private GKeychain       keychain;

    // Stored data
    private String          instanceId;
    private String          baseUrl;
    private String          accountKey;
    private String          appHash;
    private GPrimitive      contents;
    /**
     * The device and tokens keys include appHash, so they are separate per app id. The accounts
     * key is built with null in that place.
     */
    private String          deviceStoreKey;
    private String          accountsStoreKey;
    private String          tokensStoreKey;
    private GPrimitive      deviceData;
    private GPrimitive      accounts;
    private GPrimitive      accessTokens;
    /**
     * True when no config file existed at load(). In that case load() wipes keychain data and
     * start() saves the fresh defaults.
     */
    private boolean         firstLaunch = false;
    /**
     * These three flags mirror keys in `contents`. Their setters update both copies and persist at
     * once, so reads skip the map.
     */
    private boolean         ticketSent;
    private boolean         accountsLinked;
    private boolean         privateGroups;

    // Internal state
    private CommonSink      sink;
    /**
     * A lazily built prefix list. It is dropped whenever setSupportedServers() changes the server
     * data it is built from.
     */
    private GVector<String> serverCache;
    private String          deviceKeyBase;
    private String          KEY_ACCOUNTS;
    private String          tokensKeyBase;
    private String          shareLocationKey;
    private String          shareSpeedKey;

    public ConfigImpl()
    {
        // The true values set here are only placeholders. initDefaults(), run from load(),
        // replaces them with stored values or writes these defaults back into the map.
        store             = new ConfigStore();
        ticketSent        = true;
        accountsLinked    = true;
        privateGroups     = true;
        sink              = new CommonSink(Helpers.staticString("Config"));
        serverCache       = null;
        deviceKeyBase     = Helpers.staticString("briroto_device_v2");
        KEY_ACCOUNTS      = Helpers.staticString("briroto_accounts_v2");
        tokensKeyBase     = Helpers.staticString("briroto_tokens_v2");
        shareLocationKey  = Helpers.staticString("g.shareLoc");
        shareSpeedKey     = Helpers.staticString("g.shareSp");
    }

    @Override
    public void setExpireOnArrival(int seconds)
    {
        // The stored value is a long that is cast to int before comparing. Storing the same value
        // again does nothing, so no event is sent.
        int current = (int) contents.getLong(Helpers.staticString("g.expOnAr"));
        if (current != seconds)
        {
            contents.put(Helpers.staticString("g.expOnAr"), seconds);
            if (_briroto != null)
            {
                // The event goes out only while started, but the new value is kept in memory
                // either way. It reaches disk on the next save().
                eventsOccurred(_briroto, EVENT_CONFIG_CHANGED, EVENT_EXPIRE_CHANGED, null);
            }
        }
    }

    @Override
    public int getExpireOnArrival()
    {
        return (int) contents.getLong(Helpers.staticString("g.expOnAr"));
    }

    @Override
    public void allowLocationSharing(boolean allow)
    {
        // Unlike speed sharing below, changing location sharing raises an event when started.
        // Neither setter persists right away.
        contents.put(shareLocationKey, allow);
        if (_briroto != null)
        {
            eventsOccurred(_briroto, EVENT_CONFIG_CHANGED, EVENT_SHARING_CHANGED, null);
        }
    }

    @Override
    public boolean isSharingLocation()
    {
        return contents.getBool(shareLocationKey);
    }

    @Override
    public void allowSpeedSharing(boolean allow)
    {
        contents.put(shareSpeedKey, allow);
    }

    @Override
    public boolean isSharingSpeed()
    {
        return contents.getBool(shareSpeedKey);
    }

    @Override
    public void setAutoWatchPublicGroup(boolean autoWatch)
    {
        contents.put(Helpers.staticString("g.pGrAWa"), autoWatch);
    }

    @Override
    public boolean isPublicGroupAutoWatched()
    {
        return contents.getBool(Helpers.staticString("g.pGrAWa"));
    }

    @Override
    public void setTrackTrimmingEnabled(boolean enable)
    {
        contents.put(Helpers.staticString("g.tkTrmEn"), enable);
    }

    @Override
    public boolean isTrackTrimmingEnabled()
    {
        return contents.getBool(Helpers.staticString("g.tkTrmEn"));
    }

    @Override
    public long getTrackTrimLength()
    {
        // Trimming on gives 10 * 60 * 1000 = 600000. Trimming off gives 7 * 24 * 60 * 60 * 1000 =
        // 604800000, the same number as SERVER_STRING_EXPIRE_TIME.
        return (isTrackTrimmingEnabled()) ? (10 * 60 * 1000L) : (7 * 24 * 60 * 60 * 1000L);
    }

    @Override
    public long getInviteLifetime()
    {
        // A fixed 2 * 24 * 60 * 60 * 1000 = 172800000. It is not read from `contents` and cannot
        // be changed.
        return 2 * 24 * 60 * 60 * 1000L;
    }

    @Override
    public int getMaximumTicketDuration()
    {
        // Stored as a long by initDefaults() and as an int by the setter. The getter reads either
        // one as a long and narrows it to int.
        return (int) contents.getLong(Helpers.staticString("g.mxTktLen"));
    }

    @Override
    public int getPostRatePeriod()
    {
        return (int) contents.getLong(Helpers.staticString("g.ptRtPrd"));
    }

    @Override
    public int getMaximumNicknameLength()
    {
        return (int) contents.getLong(Helpers.staticString("g.mxNmLen"));
    }

    @Override
    public long getAccountCreationTime()
    {
        return contents.getLong(Helpers.staticString("g.accCrtd"));
    }

    @Override
    public void setDebug(boolean debug)
    {
        contents.put(Helpers.staticString("g.debug"), debug);
    }

    @Override
    public GPrimitive getContents()
    {
        // Returns the live map, not a copy. Anything a caller puts into it changes this config and
        // is written by the next save().
        return contents;
    }

    @Override
    public boolean isDebug()
    {
        return contents.getBool(Helpers.staticString("g.debug"));
    }

    @Override
    public String getDeviceId()
    {
        // The "id" key is always present after load(), because initDevice() generates one when it
        // is missing.
        return deviceData.getString(Helpers.staticString("id"));
    }

    @Override
    public boolean setDirectionsProvider(GPrimitive provider)
    {
        // Source values 1 and 4 are accepted as they are. Value 3 also needs a "data" map holding
        // both "app_id" and "app_code". Any other value, or a null provider, returns false and
        // leaves the current provider in place.
        boolean rc = false;
        if (provider != null)
        {
            long source = provider.getLong(Helpers.staticString("src"));
            switch ((int) source)
            {
                case 1:
                case 4:
                    rc = true;
                    break;

                case 3:
                {
                    GPrimitive data = provider.get(Helpers.staticString("data"));
                    if ((data != null) && data.hasKey(Helpers.staticString("app_id")) && data.hasKey(Helpers.staticString("app_code")))
                    {
                        rc = true;
                    }
                    break;
                }
            }

            if (rc)
            {
                // Remember provider
                contents.put(Helpers.staticString("g.dirProv"), provider);
                // This setter persists at once, unlike most others. A provider of {src: 3, data:
                // {app_id, app_code}} is therefore on disk before true is returned.
                saveContents();
            }
        }
        return rc;
    }

    @Override
    public GPrimitive getDirectionsProvider()
    {
        return contents.get(Helpers.staticString("g.dirProv"));
    }

    @Override
    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        if (firstLaunch)
        {
            // On first launch, load() has only built defaults, a new device id and empty
            // containers in memory. This save writes them to the file and the keychain.
            save();
        }
    }

    @Override
    public void stop()
    {
        // Save any outstanding state
        if (_briroto != null)
        {
            // The save runs before store.stop() so the last writes go through the store. Clearing
            // `_briroto` makes a second stop() do nothing and stops further events.
            save();
            store.stop();
            _briroto = null;
        }
    }

    @Override
    public void load(GContextHolder holder, String id, String baseUrl, String accountKey)
    {
        // Prepare context
        contextHolder       = holder;
        instanceId          = id;
        // Stored in normalized form. Every account, token, registration and server entry for the
        // current engine is keyed by this exact string.
        this.baseUrl        = UrlParser.prepareBaseUrlConfig(baseUrl);
        this.accountKey     = accountKey;
        // Must be computed before the device and tokens keys below, which include it.
        appHash             = hashAppId(contextHolder);

        // Open persistence for config
        store.setupWithBriroto(contextHolder, id, null, Helpers.staticString("config_v2"));
        // exists() is checked before store.load() reads the file, so it tells whether a config
        // file was there at startup.
        firstLaunch = !store.exists();

        // Load config
        contents = store.load();

        // Keychain stores:

        // Device info, keyed by appHash
        deviceStoreKey = ConfigStore.keyFor(id, appHash, deviceKeyBase);

        // Storage for user accounts
        accountsStoreKey = ConfigStore.keyFor(id, null, KEY_ACCOUNTS);

        // Storage for access tokens
        tokensStoreKey = ConfigStore.keyFor(id, appHash, tokensKeyBase);

        // Load keychain items
        keychain = HalFactory.openKeychain(contextHolder.getContext(), id);
        // The JSON strings are parsed as they are. An empty result leaves the field null, and
        // initDefaults() or initDevice() then replace it.
        if (!firstLaunch)
        {
            // Load existing device data
            String deviceJson = keychain.load(deviceStoreKey, true);
            deviceData = Helpers.isEmpty(deviceJson) ? null : JsonSerializer.toPrimitive(deviceJson);
            // Load existing accounts storage
            String accountsJson = keychain.load(accountsStoreKey, false);
            accounts = Helpers.isEmpty(accountsJson) ? null : JsonSerializer.toPrimitive(accountsJson);
            // Load existing tokens
            String tokensJson = keychain.load(tokensStoreKey, true);
            accessTokens = Helpers.isEmpty(tokensJson) ? null : JsonSerializer.toPrimitive(tokensJson);
        }
        else
        {
            // Make sure users and other state is wiped clean
            wipeAccounts();
        }

        // Fill in default values, if needed
        initDefaults();

        // Make sure device data is filled in
        initDevice();
    }

    /**
     * Fills each missing key with its default and never overwrites a stored value. The changes
     * stay in memory until something saves the contents.
     */
    private void initDefaults()
    {
        if (contents == null)
        {
            contents = new Primitive(2);
        }

        if (!contents.hasKey(Helpers.staticString("g.label")))
        {
            contents.put(Helpers.staticString("g.label"), Helpers.staticString(""));
        }

        // loadBoolean() also writes the default into `contents` when the key is absent, so the map
        // and the field agree.
        ticketSent     = loadBoolean(Helpers.staticString("g.tkSt"), true);
        accountsLinked = loadBoolean(Helpers.staticString("g.accLnkd"), true);
        privateGroups  = loadBoolean(Helpers.staticString("g.prGr"), true);

        if (!contents.hasKey(shareLocationKey))
        {
            contents.put(shareLocationKey, true);
        }
        if (!contents.hasKey(shareSpeedKey))
        {
            contents.put(shareSpeedKey, true);
        }
        if (!contents.hasKey(Helpers.staticString("g.pGrAWa")))
        {
            contents.put(Helpers.staticString("g.pGrAWa"), false);
        }
        if (!contents.hasKey(Helpers.staticString("g.tkTrmEn")))
        {
            contents.put(Helpers.staticString("g.tkTrmEn"), true);
        }
        if (!contents.hasKey(Helpers.staticString("g.expOnAr")))
        {
            // A fresh config gets 1 here, and getExpireOnArrival() reads it back as an int.
            contents.put(Helpers.staticString("g.expOnAr"), 1L);
        }
        if (!contents.hasKey(Helpers.staticString("g.expOnArRd")))
        {
            contents.put(Helpers.staticString("g.expOnArRd"), 60D);
        }
        if (!contents.hasKey(Helpers.staticString("g.expOnArRdFlt")))
        {
            contents.put(Helpers.staticString("g.expOnArRdFlt"), 300D);
        }
        if (!contents.hasKey(Helpers.staticString("g.frcGlyProx")))
        {
            contents.put(Helpers.staticString("g.frcGlyProx"), false);
        }
        if (!contents.hasKey(Helpers.staticString("g.debug")))
        {
            contents.put(Helpers.staticString("g.debug"), false);
        }
        if (!contents.hasKey(Helpers.staticString("g.initProf")))
        {
            contents.put(Helpers.staticString("g.initProf"), true);
        }
        if (!contents.hasKey(Helpers.staticString("g.frcRfr")))
        {
            contents.put(Helpers.staticString("g.frcRfr"), false);
        }
        if (!contents.hasKey(Helpers.staticString("g.dbgLog")))
        {
            // Both log levels start at 7, the same value parseLevel() returns for an unknown name.
            contents.put(Helpers.staticString("g.dbgLog"), DEBUG_LOG_MODE_CONFIG);
        }
        if (!contents.hasKey(Helpers.staticString("g.fileLog")))
        {
            contents.put(Helpers.staticString("g.fileLog"), DEBUG_LOG_MODE_ALL);
        }
        if (!contents.hasKey(Helpers.staticString("g.logUrl")))
        {
            contents.put(Helpers.staticString("g.logUrl"), StaticConfig.LOG_URL());
        }
        if (!contents.hasKey(Helpers.staticString("g.logUpFrq")))
        {
            contents.put(Helpers.staticString("g.logUpFrq"), 0L);
        }
        if (!contents.hasKey(Helpers.staticString("g.getRt")))
        {
            contents.put(Helpers.staticString("g.getRt"), 5 * 1000L);
        }
        if (!contents.hasKey(Helpers.staticString("g.mxTktLen")))
        {
            contents.put(Helpers.staticString("g.mxTktLen"), DEFAULT_MAXIMUM_TICKET_DURATION);
        }
        if (!contents.hasKey(Helpers.staticString("g.ptRtPrd")))
        {
            contents.put(Helpers.staticString("g.ptRtPrd"), DEFAULT_POST_RATE_PERIOD);
        }
        if (!contents.hasKey(Helpers.staticString("g.mxNmLen")))
        {
            contents.put(Helpers.staticString("g.mxNmLen"), DEFAULT_MAXIMUM_NICKNAME_LENGTH);
        }
        if (!contents.hasKey(Helpers.staticString("g.ptRtPlgHg")))
        {
            contents.put(Helpers.staticString("g.ptRtPlgHg"), true);
        }
        if (!contents.hasKey(Helpers.staticString("g.accPlgHg")))
        {
            contents.put(Helpers.staticString("g.accPlgHg"), true);
        }
        if (!contents.hasKey(Helpers.staticString("g.ptRtStLw")))
        {
            contents.put(Helpers.staticString("g.ptRtStLw"), false);
        }
        if (!contents.hasKey(Helpers.staticString("g.accStLw")))
        {
            contents.put(Helpers.staticString("g.accStLw"), false);
        }
        if (!contents.hasKey(Helpers.staticString("g.invPolPsh")))
        {
            contents.put(Helpers.staticString("g.invPolPsh"), true);
        }
        if (!contents.hasKey(Helpers.staticString("g.dirProv")))
        {
            // The default provider uses source 1, one of the values setDirectionsProvider()
            // accepts without extra data.
            GPrimitive provider = new Primitive(2);
            provider.put(Helpers.staticString("src"), 1L);
            contents.put(Helpers.staticString("g.dirProv"), provider);
        }

        // On a non-first launch, an empty or missing keychain entry leaves these null. They are
        // replaced here so later put/get calls have a map to work on.
        if (accounts == null)
        {
            accounts = new Primitive(2);
        }
        if (accessTokens == null)
        {
            accessTokens = new Primitive(2);
        }
    }

    /**
     * Runs only from load(), after the keychain is open. When deviceData is still null, data saved
     * under the older key that lacks appHash is tried before a new empty map is made.
     */
    private void initDevice()
    {
        if (deviceData == null)
        {
            // Look for device data stored under the non-versioned key
            String key = ConfigStore.keyFor(instanceId, null, deviceKeyBase);
            String contents = keychain.load(key, true);
            if (Helpers.isEmpty(contents))
            {
                // No older version data
                deviceData = new Primitive(2);
            }
            else
            {
                // Grab device data from previous key
                deviceData = JsonSerializer.toPrimitive(contents);

                // Move it over to the versioned key
                keychain.remove(key, true);
                // The old entry is removed before the data is written under the versioned key. A
                // later launch then finds it only under the new key.
                saveDevice();
            }
        }

        // Fill in default values, if needed
        if (!deviceData.hasKey(Helpers.staticString("id")))
        {
            // A device id generated here is only in memory. It is persisted by the next save() or
            // saveDevice().
            deviceData.put(Helpers.staticString("id"), Platform.generateDeviceId());
        }
        if (!deviceData.hasKey(Helpers.staticString("push")))
        {
            // saveRegistrationToken() writes only when this "push" map exists, so creating it here
            // lets that method work later.
            GPrimitive push = new Primitive(2);
            deviceData.put(Helpers.staticString("push"), push);
        }
    }

    /**
     * Example: with the key absent and a default of true, the method returns true and writes true
     * into `contents`. With false stored, it returns false and leaves the map unchanged.
     */
    private boolean loadBoolean(String name, boolean defaultValue)
    {
        boolean rc = defaultValue;
        if (contents.hasKey(name))
        {
            rc = contents.getBool(name);
        }
        else
        {
            contents.put(name, defaultValue);
        }
        return rc;
    }

    @Override
    public void save()
    {
        // The plain contents go to the config file. The other three go to the keychain as JSON,
        // under the keys chosen in load().
        saveContents();
        saveDevice();
        saveAccounts();
        saveTokens();
    }

    private void saveContents()
    {
        store.save(contents);
    }

    private void saveDevice()
    {
        // Device data and tokens are written with true as the last keychain argument, while
        // accounts use false. Each load call in load() passes the same value for the same entry.
        keychain.save(deviceStoreKey, JsonSerializer.toString(deviceData), true);
    }

    private void saveAccounts()
    {
        keychain.save(accountsStoreKey, JsonSerializer.toString(accounts), false);
    }

    private void saveTokens()
    {
        keychain.save(tokensStoreKey, JsonSerializer.toString(accessTokens), true);
    }

    public static String hashAppId(GContextHolder contextHolder)
    {
        // A static method, so it can be called without a loaded instance. load() uses it to set
        // appHash.
        return Platform.sha1(Platform.getAppId(contextHolder.getContext()));
    }

    /**
     * Deletes only the config file, whose name comes from the same "config_v2" label load() uses.
     * Keychain entries stay in place.
     */
    public static void deleteConfig(GDirectory directory, String instanceId)
    {
        // Delete config file
        String configFile = ConfigStore.fileNameFor(instanceId, Helpers.staticString("config_v2"));
        directory.deleteFile(configFile);
    }

    @Override
    public boolean isFirstLaunch()
    {
        return firstLaunch;
    }

    @Override
    public void setTicketSent(boolean sent)
    {
        // A changed value is mirrored into `contents`, written to the file at once, and raises an
        // event when started. Setting the same value does nothing.
        if (sent != ticketSent)
        {
            ticketSent = sent;
            contents.put(Helpers.staticString("g.tkSt"), ticketSent);
            saveContents();

            if (_briroto != null)
            {
                eventsOccurred(_briroto, EVENT_CONFIG_CHANGED, EVENT_CHANGED_TICKET, null);
            }
        }
    }

    @Override
    public boolean hasTicketBeenSent()
    {
        return ticketSent;
    }

    @Override
    public void setAccountsLinked(boolean linked)
    {
        if (linked != accountsLinked)
        {
            accountsLinked = linked;
            contents.put(Helpers.staticString("g.accLnkd"), accountsLinked);
            saveContents();

            if (_briroto != null)
            {
                eventsOccurred(_briroto, EVENT_CONFIG_CHANGED, EVENT_CHANGED_ACCOUNTS, null);
            }
        }
    }

    @Override
    public boolean areAccountsLinked()
    {
        return accountsLinked;
    }

    /**
     * Changes memory only. The value is written by the next save().
     */
    @Override
    public void setAccountCreationTime(long time)
    {
        contents.put(Helpers.staticString("g.accCrtd"), time);
    }

    @Override
    public void setPrivateGroups(boolean enable)
    {
        // Persists at once, like setTicketSent(), but raises no event.
        if (enable != privateGroups)
        {
            privateGroups = enable;
            contents.put(Helpers.staticString("g.prGr"), privateGroups);
            saveContents();
        }
    }

    @Override
    public boolean hasPrivateGroups()
    {
        return privateGroups;
    }

    /**
     * Dereferences `_briroto`, so it needs a started instance. The snapshot records the time, the
     * app version and the API version.
     */
    @Override
    public void disableInstance()
    {
        // Create snapshot of the app
        GPrimitive snapshot = new Primitive(2);
        snapshot.put(Helpers.staticString("ts"), _briroto.getTime());
        snapshot.put(Helpers.staticString("av"), Platform.getAppVersion(_briroto.getContextHolder().getContext()));
        snapshot.put(Helpers.staticString("pv"), _briroto.getApiVersion());

        // Store and persist
        contents.put(Helpers.staticString("g.instDsbld"), snapshot);
        saveContents();
    }

    @Override
    public boolean isInstanceDisabled()
    {
        // Fetch stored data
        boolean disabled = false;
        GPrimitive data = contents.get(Helpers.staticString("g.instDsbld"));
        // When a snapshot exists, this needs a started instance, because it reads the current app
        // version through _briroto.
        if (data != null)
        {
            // Inspect snapshot, clear the flag if the app version changed
            String oldAppVersion = data.getString(Helpers.staticString("av"));
            // Example: a snapshot with "av" from an older build differs from the running version.
            // The marker is removed and saved, and false is returned. With an equal version the
            // instance stays disabled.
            String newAppVersion = Platform.getAppVersion(_briroto.getContextHolder().getContext());
            if (!Helpers.safeEquals(oldAppVersion, newAppVersion))
            {
                // Clear so we reenable it
                contents.remove(Helpers.staticString("g.instDsbld"));
                saveContents();
            }
            else
            {
                // Same app version, still disabled
                disabled = true;
            }
        }
        return disabled;
    }

    @Override
    public void saveAccount(String url, String key, String username, String password)
    {
        // A URL that cleanupBaseUrl() rejects with null is dropped without a save. Otherwise it
        // goes through the same normalization as baseUrl, so getAccount() lookups match.
        url = UrlParser.cleanupBaseUrl(url);
        if (url != null)
        {
            url = UrlParser.prepareBaseUrlConfig(url);
            putAccount(url, key, username, password);
        }
    }

    @Override
    public GPrimitive getAccount(String url)
    {
        url = UrlParser.cleanupBaseUrl(url);
        if (url == null)
        {
            return null;
        }
        url = UrlParser.prepareBaseUrlConfig(url);
        return getAccountFor(url);
    }

    @Override
    public void saveCurrentAccount(String key, String password)
    {
        // Keyed by the current baseUrl. The stored "key" field is accountKey from load(), and this
        // method's key argument fills the "un" field.
        putAccount(baseUrl, accountKey, key, password);
    }

    @Override
    public GPrimitive getCurrentAccount()
    {
        return getAccountFor(baseUrl);
    }

    @Override
    public void saveCurrentDeviceId(String deviceId)
    {
        // An empty id is ignored, and so is a call before deviceData exists.
        if (!Helpers.isEmpty(deviceId) && deviceData != null)
        {
            deviceData.put(Helpers.staticString("id"), deviceId);
            saveDevice();
        }
    }

    private void putAccount(String url, String key, String username, String password)
    {
        // A new map replaces any earlier entry for the URL, so fields from an older record are not
        // merged in.
        GPrimitive account = new Primitive(2);

        account.put(Helpers.staticString("key"), key);
        account.put(Helpers.staticString("un"), username);
        account.put(Helpers.staticString("psw"), password);

        // Remember it and persist immediately
        accounts.put(url, account);
        saveAccounts();
    }

    /**
     * Expects a URL that is already normalized. getAccount(url) and getCurrentAccount() pass
     * normalized values.
     */
    public GPrimitive getAccountFor(String url)
    {
        return (accounts == null) ? null : accounts.get(url);
    }

    /**
     * Can run without load(). It reads accounts straight from a keychain opened for the given id
     * and overwrites contextHolder, accountsStoreKey and `accounts` along the way.
     */
    @Override
    public GPrimitive getAccount(GContextHolder holder, String id, String url)
    {
        // Safety to make sure we have context
        GPrimitive rc = null;
        contextHolder = holder;

        // Storage for user accounts
        accountsStoreKey = ConfigStore.keyFor(id, null, KEY_ACCOUNTS);

        // Load accounts stored in keychain
        GKeychain accountsKeychain = HalFactory.openKeychain(contextHolder.getContext(), id);
        String accountsJson = accountsKeychain.load(accountsStoreKey, false);
        // When nothing is stored, `accounts` keeps its previous value and the method returns null.
        if (!Helpers.isEmpty(accountsJson))
        {
            accounts = JsonSerializer.toPrimitive(accountsJson);
            if (accounts != null)
            {
                // Goes through getAccount(url), so the URL is cleaned and normalized exactly as
                // saveAccount() stores it.
                rc = getAccount(url);
            }
        }
        return rc;
    }

    @Override
    public GPrimitive getAccounts()
    {
        return accounts;
    }

    /**
     * Removes all three keychain entries and resets the in-memory copies to empty maps. The plain
     * settings in `contents` are left alone.
     */
    @Override
    public void wipeAccounts()
    {
        // Wipe all content and user-specific keychain items
        keychain.remove(deviceStoreKey,   true);
        keychain.remove(accountsStoreKey, false);
        keychain.remove(tokensStoreKey,   true);
        deviceData = new Primitive(2);
        accounts   = new Primitive(2);
        accessTokens = new Primitive(2);
    }

    @Override
    public void saveAccessToken(String token, long valid)
    {
        // Prepare token data
        GPrimitive data = new Primitive(2);
        data.put(Helpers.staticString("token"), token);
        data.put(Helpers.staticString("valid"), valid);

        // Stash away and save it
        accessTokens.put(baseUrl, data);
        saveTokens();
    }

    @Override
    public String getAccessToken()
    {
        // Make sure it's not expired
        String token = null;
        GPrimitive data = accessTokens.get(baseUrl);
        if (data != null)
        {
            // Example: with valid = 5000, a time of 5000 still returns the token and a time of
            // 5001 removes it.
            long valid = data.getLong(Helpers.staticString("valid"));
            // "valid" is an absolute time compared against _briroto.getTime(). A token exactly at
            // its limit is still returned. An expired one is removed and the removal is persisted.
            if (valid < _briroto.getTime())
            {
                // Has expired
                forgetAccessToken();
            }
            else
            {
                // Grab token
                token = data.getString(Helpers.staticString("token"));
            }
        }
        return token;
    }

    @Override
    public void forgetAccessToken()
    {
        // Forget it and save off state
        accessTokens.remove(baseUrl);
        saveTokens();
    }

    @Override
    public void setSupportedServers(GPrimitive servers)
    {
        // "g.iurls" holds one entry per engine URL. Only the entry for the current baseUrl is
        // changed, and it is not written until the next save().
        GPrimitive glengine = contents.get(Helpers.staticString("g.iurls"));
        if (glengine == null)
        {
            // Create holder used to store all engine info
            glengine = new Primitive(2);
            contents.put(Helpers.staticString("g.iurls"), glengine);
        }

        // Store info for engine
        glengine.put(baseUrl, servers);

        // Invalidate cache
        serverCache = null;
    }

    @Override
    public GArray<String> getSupportedServersAndSchemes()
    {
        // The cached vector is returned itself, so callers share one instance until
        // setSupportedServers() clears it.
        if (serverCache == null)
        {
            // Prepare prefixes container
            GVector<String> prefixes = new GVector<String>();

            // Grab current configuration
            GPrimitive glengine = contents.get(Helpers.staticString("g.iurls"));
            GPrimitive servers = (glengine == null) ? null : glengine.get(baseUrl);

            // A missing entry, rather than an empty one, gives the two built-in host prefixes. An
            // empty map gives no host prefixes, only the schemes.
            if (servers == null)
            {
                // Nothing explicitly defined, allow default servers
                prefixes.addElement(Helpers.staticString("briroto.com/"));
                prefixes.addElement(Helpers.staticString("briroto.me/"));
            }
            else
            {
                // Process servers, add to prefix list
                Enumeration<String> e;
                String server;
                String slash = Helpers.staticString("/");

                // Only the keys of the server map are used, and their values are ignored. Example:
                // keys "a.example.org" and "b.example.org/" become "a.example.org/" and
                // "b.example.org/".
                for (e = servers.getKeys(); e.hasMoreElements();)
                {
                    // Clean up name a bit
                    server = e.nextElement();
                    if (!server.endsWith(slash))
                    {
                        server += slash;
                    }

                    // Push onto list
                    prefixes.addElement(server);
                }
            }

            // Throw in our schemes
            prefixes.addElement(Helpers.staticString("briroto:"));
            prefixes.addElement(Helpers.staticString("briroto2:"));
            prefixes.addElement(Helpers.staticString("briroto3:"));
            prefixes.addElement(Helpers.staticString("briroto4:"));

            // Just created new
            serverCache = prefixes;
        }
        return serverCache;
    }

    @Override
    public boolean isServerSupported(String domainName)
    {
        // Always say it's supported if config is in undefined state
        boolean rc = true;
        if (!Helpers.isEmpty(domainName) && (contents != null) && (baseUrl != null))
        {
            GPrimitive plist = contents.get(Helpers.staticString("g.iurls"));
            if (plist != null)
            {
                GPrimitive servers = plist.get(baseUrl);
                // An empty list counts as no restriction, like a missing one. The match is an
                // exact key lookup, with none of the trailing-slash cleanup that
                // getSupportedServersAndSchemes() does, so "x.org/" does not match the key
                // "x.org".
                if ((servers != null) && (servers.size() != 0))
                {
                    // Has list of servers, check if provided name is in it
                    rc = servers.hasKey(domainName);
                }
            }
        }
        return rc;
    }

    @Override
    public void saveRegistrationToken(String id)
    {
        // The "push" map from initDevice() holds one record per engine URL. If it is missing,
        // nothing is stored.
        GPrimitive data = deviceData.get(Helpers.staticString("push"));
        if (data != null)
        {
            GPrimitive reg = new Primitive(2);
            reg.put(Helpers.staticString("ts"), Concurrent.getTime());
            reg.put(Helpers.staticString("id"), id);
            reg.put(Helpers.staticString("ver"), getVersionTag());
            data.put(baseUrl, reg);
            saveDevice();
        }
    }

    @Override
    public String getRegistrationToken()
    {
        String id = null;
        // Reads "push" without a null check. It relies on initDevice() having created that map.
        GPrimitive data = deviceData.get(Helpers.staticString("push"));
        GPrimitive reg = data.get(baseUrl);
        if (reg != null)
        {
            String tag = reg.getString(Helpers.staticString("ver"));
            // A record saved under a different app version is dropped and the drop is persisted,
            // so the caller gets null and has to register again.
            if (!Helpers.safeEquals(getVersionTag(), tag))
            {
                // App changed, clear
                data.remove(baseUrl);
                saveDevice();
            }
            else
            {
                // Make sure not expired
                long ts = reg.getLong(Helpers.staticString("ts"));
                // Example: ts = 1000 makes the limit 1000 + 604800000 = 604801000. The token is
                // still returned at that exact time and dropped from 604801001 on.
                if (ts + SERVER_STRING_EXPIRE_TIME < Concurrent.getTime())
                {
                    // Has expired
                    data.remove(baseUrl);
                    saveDevice();
                }
                else
                {
                    // Grab token
                    id = reg.getString(Helpers.staticString("id"));
                }
            }
        }
        return id;
    }

    private String getVersionTag()
    {
        // Encodes the app version so it can be compared as a plain tag. It needs contextHolder,
        // which load() sets.
        return Helpers.filenameEncode(Platform.getAppVersion(contextHolder.getContext()));
    }

    @Override
    public void setLabel(String label)
    {
        contents.put(Helpers.staticString("g.label"), label);
    }

    @Override
    public String getLabel()
    {
        return contents.getString(Helpers.staticString("g.label"));
    }

    @Override
    public void setViewerToken(String token)
    {
        contents.put(Helpers.staticString("g.viewer"), token);
    }

    @Override
    public String getViewerToken()
    {
        return contents.getString(Helpers.staticString("g.viewer"));
    }

    /**
     * The match ignores case. Example: "Warning" gives 4, while "verbose", null or "" gives the
     * default 7.
     */
    private static long parseLevel(String level)
    {
        // Convert string to numeric
        long mode = DEBUG_LOG_MODE_CLOUD;
        if (!Helpers.isEmpty(level))
        {
            if (level.equalsIgnoreCase("info"))
            {
                mode = 1L;
            }
            else if (level.equalsIgnoreCase("dump"))
            {
                mode = 2L;
            }
            else if (level.equalsIgnoreCase("notice"))
            {
                mode = 3L;
            }
            else if (level.equalsIgnoreCase("warning"))
            {
                mode = 4L;
            }
            else if (level.equalsIgnoreCase("error"))
            {
                mode = 5L;
            }
            else if (level.equalsIgnoreCase("critical"))
            {
                mode = 6L;
            }
        }
        return mode;
    }

    @Override
    public long getDebugLevel()
    {
        return contents.getLong(Helpers.staticString("g.dbgLog"));
    }

    @Override
    public void setDebugLevel(String level)
    {
        // An unknown name stores 7 rather than failing. The new level is kept in memory until the
        // next save().
        long mode = parseLevel(level);
        contents.put(Helpers.staticString("g.dbgLog"), mode);
    }

    @Override
    public long getFileLevel()
    {
        return contents.getLong(Helpers.staticString("g.fileLog"));
    }

    @Override
    public void setFileLevel(String level)
    {
        long mode = parseLevel(level);
        contents.put(Helpers.staticString("g.fileLog"), mode);
    }

    @Override
    public void setLogUrl(String url)
    {
        contents.put(Helpers.staticString("g.logUrl"), url);
    }

    @Override
    public String getLogUrl()
    {
        return contents.getString(Helpers.staticString("g.logUrl"));
    }

    @Override
    public void setLogUploadFrequency(long frequency)
    {
        contents.put(Helpers.staticString("g.logUpFrq"), frequency);
    }

    @Override
    public long getLogUploadFrequency()
    {
        return contents.getLong(Helpers.staticString("g.logUpFrq"));
    }

    @Override
    public long getGetRate()
    {
        return contents.getLong(Helpers.staticString("g.getRt"));
    }

    @Override
    public void setMaximumTicketDuration(int duration)
    {
        contents.put(Helpers.staticString("g.mxTktLen"), duration);
    }

    @Override
    public void setPostRatePeriod(int period)
    {
        contents.put(Helpers.staticString("g.ptRtPrd"), period);
    }

    @Override
    public void setMaximumNicknameLength(int length)
    {
        contents.put(Helpers.staticString("g.mxNmLen"), length);
    }

    @Override
    public void setForceRefresh(boolean force)
    {
        contents.put(Helpers.staticString("g.frcRfr"), force);
    }

    @Override
    public boolean shouldForceRefresh()
    {
        return contents.getBool(Helpers.staticString("g.frcRfr"));
    }

    @Override
    public boolean useBrirotoProximity()
    {
        // If the forced flag is set, the platform is not asked. Otherwise the result is true when
        // the platform says its proximity is unreliable.
        return contents.getBool(Helpers.staticString("g.frcGlyProx")) || !HalFactory.isProximityReliable(contextHolder.getContext());
    }

    @Override
    public void setAdvancedXoaProfile(GPrimitive profile)
    {
        // A null profile removes the key instead of storing null. In both cases a started instance
        // sends the same category and code that setExpireOnArrival() uses.
        if (profile == null)
        {
            contents.remove(Helpers.staticString("g.advXoaPrf"));
        }
        else
        {
            contents.put(Helpers.staticString("g.advXoaPrf"), profile);
        }
        if (_briroto != null)
        {
            eventsOccurred(_briroto, EVENT_CONFIG_CHANGED, EVENT_EXPIRE_CHANGED, null);
        }
    }

    @Override
    public GPrimitive getAdvancedXoaProfile()
    {
        return contents.get(Helpers.staticString("g.advXoaPrf"));
    }

    @Override
    public void setPostRatePluggedHigh(boolean flag)
    {
        contents.put(Helpers.staticString("g.ptRtPlgHg"), flag);
    }

    @Override
    public boolean isPostRatePluggedHigh()
    {
        return contents.getBool(Helpers.staticString("g.ptRtPlgHg"));
    }

    @Override
    public void setAccuracyPluggedHigh(boolean flag)
    {
        contents.put(Helpers.staticString("g.accPlgHg"), flag);
    }

    @Override
    public boolean isAccuracyPluggedHigh()
    {
        return contents.getBool(Helpers.staticString("g.accPlgHg"));
    }

    @Override
    public void setPostRateStationaryLow(boolean flag)
    {
        contents.put(Helpers.staticString("g.ptRtStLw"), flag);
    }

    @Override
    public boolean isPostRateStationaryLow()
    {
        return contents.getBool(Helpers.staticString("g.ptRtStLw"));
    }

    @Override
    public void setAccuracyStationaryLow(boolean flag)
    {
        contents.put(Helpers.staticString("g.accStLw"), flag);
    }

    @Override
    public boolean isAccuracyStationaryLow()
    {
        return contents.getBool(Helpers.staticString("g.accStLw"));
    }

    @Override
    public void setInvitePollPushEnabled(boolean enabled)
    {
        contents.put(Helpers.staticString("g.invPolPsh"), enabled);
    }

    @Override
    public boolean isInvitePollPushEnabled()
    {
        return contents.getBool(Helpers.staticString("g.invPolPsh"));
    }

    @Override
    public boolean addListener(GEventListener listener)
    {
        // Listener bookkeeping is left to the shared CommonSink, and its result is returned
        // unchanged.
        return sink.addListener(listener);
    }

    @Override
    public boolean removeListener(GEventListener listener)
    {
        return sink.removeListener(listener);
    }

    @Override
    public GArray<GEventListener> getListeners()
    {
        return sink.getListeners();
    }

    @Override
    public void eventsOccurred(GBriroto briroto, int eventCategory, int eventCode, Object extra)
    {
        // The sink gets a wrapped reference to this config as the event source, together with the
        // given instance, category, code and extra.
        sink.eventsOccurred(Helpers.wrapThis(this), briroto, eventCategory, eventCode, extra);
    }

    @Override
    public boolean hasContext(long typeId)
    {
        // Each context method passes straight to the sink, which holds context objects keyed by
        // typeId.
        return sink.hasContext(typeId);
    }

    @Override
    public void associateContext(long typeId, Object context)
    {
        sink.associateContext(typeId, context);
    }

    @Override
    public Object getContext(long typeId)
    {
        return sink.getContext(typeId);
    }

    @Override
    public void clearContext(long typeId)
    {
        sink.clearContext(typeId);
    }

    @Override
    public Enumeration<Long> getContextKeys()
    {
        return sink.getContextKeys();
    }

    @Override
    public void deriveContext(GEventSink upstreamSink)
    {
        // Context inheritance from an upstream sink is also handled fully by the sink.
        sink.deriveContext(upstreamSink);
    }
}
