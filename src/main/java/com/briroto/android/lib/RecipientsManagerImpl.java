package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Persists recently used invite recipients, most recent first, with keyword filtering over name
 * and address.
 */
class RecipientsManagerImpl implements GRecipientsManager
{
    public RecipientsManagerImpl()
    {
        _store = new ConfigStore();
    }

    @Override
    public void start(GBriroto briroto)
    {
        _briroto = (GBrirotoPrivate)briroto;

        // Storage is bound at start, so recipients must not be read before start is called.
        _store.setupWithBriroto(_briroto, null, Helpers.staticString(RECIPIENTS_STORAGE));
    }

    @Override
    public void stop()
    {
        _store.stop();
        _briroto = null;
    }

    @Override
    public GArray<GInvite> getRecipients()
    {
        if (_recipients == null) {
            loadRecipients();
        }
        return _recipients;
    }

    @Override
    public GArray<GInvite> getRecipients(String keyword)
    {
        // Simple check
        if (_recipients == null) {
            loadRecipients();
        }

        // Check for null keyword
        if (Helpers.isEmpty(keyword)) {
            // An empty keyword returns the live stored list itself, not a filtered copy.
            return _recipients;
        }

        // Just do a case insensitive compare on any
        // recipient that has a name or address that contains the given keyword
        String test = keyword.toLowerCase();
        GVector<GInvite> results = new GVector<GInvite>();
        int length = _recipients.length();
        for (int ii = 0; ii < length; ++ii) {
            GInvite recipient = _recipients.elementAt(ii);

            // Check for keyword match first in display name
            String name = recipient.getName();
            // The flag keeps a recipient matching in both name and address from being added twice.
            boolean added = false;
            if (!Helpers.isEmpty(name) && ((-1) != name.toLowerCase().indexOf(test))) {
                results.addElement(recipient);
                added = true;
            }

            // Check for keyword match in address
            if (!added) {
                String address = recipient.getAddress();
                if (!Helpers.isEmpty(address) && ((-1) != address.toLowerCase().indexOf(test))) {
                    results.addElement(recipient);
                }
            }
        }

        return results;
    }

    @Override
    public void addRecipient(GInvite recipient)
    {
        // Type 0 marks an invalid recipient; such entries are never stored, matching the filter in
        // loadRecipients.
        if ((recipient != null) && (recipient.getType() != 0)) {

            // Make sure we have recipients loaded
            if (_recipients == null) {
                loadRecipients();
            }

            // Check if already at the front
            if (!moveToFront(recipient)) {

                // Insert the new, unique recipient
                _recipients.insertElementAt(recipient.clone(), 0);

                // Save off this information so we can refresh the UI
                save();
            }
        }
    }

    @Override
    public boolean hasRecipient(GInvite recipient)
    {
        if (recipient != null) {
            if (_recipients == null) {
                loadRecipients();
            }
            int length = _recipients.length();
            for (int ii = 0; ii < length; ++ii) {
                GInvite test = _recipients.elementAt(ii);
                if (test.isEqual(recipient)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void removeRecipient(int index)
    {
        // Make sure we have recipients loaded
        if (_recipients == null) {
            loadRecipients();
        }

        // Remove if necessary
        if (index < _recipients.length()) {
            _recipients.removeElementAt(index);
            save();
        }
    }

    /**
     * Requires _recipients to be loaded; addRecipient ensures this before calling.
     */
    public boolean moveToFront(GInvite recipient)
    {
        // Check if already at the front
        if (recipient != null) {

            int length = _recipients.length();
            for (int ii = 0; ii < length; ++ii) {
                GInvite test = _recipients.elementAt(ii);
                if (test.isEqual(recipient)) {
                    if (ii != 0) {

                        // Move recipient to front now that it's in use again
                        _recipients.removeElementAt(ii);
                        _recipients.insertElementAt(test, 0);
                        save();
                    }
                    return true;
                }
            }
        }

        return false;
    }

    private void loadRecipients()
    {
        // Allocate new vector
        _recipients = new GVector<GInvite>();

        // Load cached recipients
        GPrimitive container = _store.load();
        if (container != null) {

            // Parse through the array of recipients
            _recipients.removeAllElements();
            GPrimitive stored = container.get(Helpers.staticString(REC_STORAGE));
            if (stored != null) {

                // Got recipients data
                int stored_length = stored.size();
                for (int ii = 0; ii < stored_length; ++ii) {
                    GPrimitive object = stored.get(ii);
                    GInvitePrivate recipient = new InviteImpl();
                    recipient.decode(object);

                    // skip invalid recipients
                    if (recipient.getType() != 0) {
                        _recipients.addElement(recipient);
                    }
                }
            }
        }
    }

    private void save()
    {
        // Serialize the recipients
        GPrimitive container = new Primitive(2);

        int length = _recipients.length();
        // Only the 128 most recent recipients survive a save and reload.
        if (length > MAX_RECIPIENTS) {
            length = MAX_RECIPIENTS;
        }

        GPrimitive stored = new Primitive(1);
        for (int ii = 0; ii < length; ++ii) {
            GInvitePrivate tag = (GInvitePrivate)_recipients.elementAt(ii);
            GPrimitive object = new Primitive(2);
            tag.encode(object, 0);
            stored.put(object);
        }
        container.put(Helpers.staticString(REC_STORAGE), stored);

        // Save the recipients
        _store.save(container);
    }

    // Maximum recipients that can be cached
    private final static int MAX_RECIPIENTS = 128;

    // Recipients storage
    private final static String RECIPIENTS_STORAGE
            = "recipients_v2";

    private final static String REC_STORAGE
            = "recs";

    // Member vars
    private ConfigStore _store;
    private GBrirotoPrivate _briroto;
    private GVector<GInvite> _recipients;
}
