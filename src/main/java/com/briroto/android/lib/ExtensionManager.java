/*
 * Keeps an ordered list of extensions and drives their lifecycle against one GBriroto. start
 * stores the instance and starts each listed extension with a listener built from this manager;
 * add after start starts the new extension at once. activated and deactivated track a single
 * active extension, setting the briroto's brand to its brand and restoring the setBrand value when
 * it goes away. stop stops each extension, empties the list and drops the briroto and active
 * extension, so extensions must be added again before another start. setActive passes the flag to
 * each extension only when it changes.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/* package */ class ExtensionManager implements GExtensionListener, GExtensionManager
{
    public ExtensionManager()
    {
        _extensions = new GVector<GExtension>();
        // Starts inactive, so extensions started before setActive(true) are told setActive(false).
        _active = false;
    }

    //---PUBLIC---------------------------------------------------------------------------------------
    /**
     * @see com.briroto.android.lib.GExtensionManager #getExtensions()
     */
    @Override
    public GArray<GExtension> getExtensions()
    {
        return _extensions;
    }

    /**
     * @see com.briroto.android.lib.GExtensionManager #add(GExtension)
     */
    @Override
    public void add(GExtension extension)
    {
        _extensions.addElement(extension);
        // Before start there is no briroto, so the extension is only recorded and start() will
        // launch it later.
        if (_briroto != null)
        {
            extension.start(_briroto, createListener());
            // Brings a late addition in line with the inactive state; when active it is left as
            // start() made it.
            if (!_active)
            {
                extension.setActive(false);
            }
        }
    }

    /**
     * @see com.briroto.android.lib.GExtensionManager #enable(GExtension, boolean)
     */
    @Override
    public void enable(GExtension extension, boolean enable)
    {
    }

    /**
     * @see com.briroto.android.lib.GExtensionManager #start(GBriroto)
     */
    @Override
    public void start(GBriroto briroto)
    {
        _briroto = briroto;
        // One listener serves every extension started in this pass.
        GExtensionListener listener = createListener();
        int count = _extensions.size();
        for (int ii = 0; ii < count; ++ii)
        {
            _extensions.elementAt(ii).start(_briroto, listener);
        }
    }

    /**
     * @see com.briroto.android.lib.GExtensionManager #stop()
     */
    @Override
    public void stop()
    {
        int count = _extensions.size();
        for (int ii = 0; ii < count; ++ii)
        {
            _extensions.elementAt(ii).stop();
        }
        // The list is emptied after stopping, so a later start() finds no extensions unless they
        // are added again.
        _extensions.removeAllElements();
        _briroto = null;
        _activeExtension = null;
    }

    /**
     * @see com.briroto.android.lib.GExtensionManager #setActive(boolean)
     */
    @Override
    public void setActive(boolean active)
    {
        // Repeating the current value is a no-op, so extensions are not notified twice.
        if (_active != active)
        {
            _active = active;
            int count = _extensions.size();
            for (int ii = 0; ii < count; ++ii)
            {
                _extensions.elementAt(ii).setActive(_active);
            }
        }
    }

    /**
     * @see com.briroto.android.lib.GExtensionManager #setBrand(String)
     */
    @Override
    public void setBrand(String name)
    {
        _brand = name;
    }

    /**
     * @see com.briroto.android.lib.GExtensionListener #activated(GExtension)
     */
    @Override
    public void activated(GExtension extension)
    {
        // A second activation is only logged at level 5; it still replaces the current active
        // extension, so the newest one wins.
        if (_activeExtension != null && _activeExtension != extension)
        {
            Debug.log(5, "[ExtensionManager.activated] Attempting to activate extension " + extension.getName() + " while extension " + _activeExtension.getName() + " is active");
        }
        _activeExtension = extension;
        // Needs start() to have set _briroto; an activation after stop() would hit a null
        // reference.
        _briroto.setBrand(_activeExtension.getBrand());
    }

    /**
     * @see com.briroto.android.lib.GExtensionListener #deactivated(GExtension)
     */
    @Override
    public void deactivated(GExtension extension)
    {
        // A deactivation from an extension that is not the active one is logged and leaves the
        // brand alone.
        if (_activeExtension != null && _activeExtension != extension)
        {
            Debug.log(5, "[ExtensionManager:deactivated] Attempting to deactivate extension " + extension.getName() + " while extension " + _activeExtension.getName() + " is active");
        }
        else
        {
            // Also runs when nothing is active; the brand reverts to the setBrand value, which is
            // null if setBrand was never called.
            _activeExtension = null;
            _briroto.setBrand(_brand);
        }
    }

    //---INTERNAL-------------------------------------------------------------------------------------
    private GBriroto            _briroto;
    private GVector<GExtension> _extensions;
    private String              _brand;
    private GExtension          _activeExtension;
    private boolean             _active;

    /**
     * Extensions receive the result of Helpers.wrapThis(this) rather than this manager itself.
     */
    private GExtensionListener createListener()
    {
        return Helpers.wrapThis(this);
    }
}
