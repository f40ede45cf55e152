package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Recently used ticket messages, most recent first, without repeats.
 */
class MessagesManager implements GMessagesManager
{
    private static final int MAX_MESSAGES = 32;
    private static final String STORAGE = "messages_v2";

    private final ConfigStore _store = new ConfigStore();
    private GVector<String> _messages;

    public void load(GContextHolder holder, String config)
    {
        _store.setupWithBriroto(holder, config, null, Helpers.staticString(STORAGE));
        _messages = null;
    }

    public void stop()
    {
        _store.stop();
    }

    public GArray<String> getMessages()
    {
        if (null == _messages) {
            _messages = new GVector<String>();
            GPrimitive data = _store.load();
            GPrimitive stored = (null == data) ? null : data.get(Helpers.staticString("msgs"));
            int count = (null == stored) ? 0 : stored.size();
            for (int i = 0; i < count; ++i) {
                _messages.addElement(stored.getString(i));
            }
        }
        return _messages;
    }

    public void addMessage(String message)
    {
        if (Helpers.isEmpty(message)) {
            return;
        }
        getMessages();
        _messages.removeElement(message);
        _messages.insertElementAt(message, 0);
        while (_messages.size() > MAX_MESSAGES) {
            _messages.removeElementAt(_messages.size() - 1);
        }
        GPrimitive stored = new Primitive(1);
        for (String text : _messages) {
            stored.put(text);
        }
        GPrimitive data = new Primitive(2);
        data.put(Helpers.staticString("msgs"), stored);
        _store.save(data);
    }
}
