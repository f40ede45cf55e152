package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * An ETA trigger built by wrapping a type 3 TriggerImpl for common fields, with threshold,
 * transition and ETA ticket kept here.
 */
class EtaTriggerWrapper implements GEtaTriggerPrivate {

    public EtaTriggerWrapper() {
        // Create an empty base trigger of type 3.
        _trigger = new TriggerImpl(3);
    }

    public EtaTriggerWrapper(String id, boolean autoSend, GTicket ticket, long threshold, int transition, GTicket etaTicket) {
        // Create base trigger of type 3.
        _trigger = new TriggerImpl(3, id, autoSend, ticket);

        // Store class-specific members.
        _threshold = threshold;
        _transition = transition;
        _etaTicket = etaTicket;

        // Cache the ETA ticket id.
        _etaTicketId = etaTicket.getId();
    }

    @Override
    public String getId() {
        return _trigger.getId();
    }

    @Override
    public String getName() {
        return _trigger.getName();
    }

    @Override
    public int getType() {
        return _trigger.getType();
    }

    @Override
    public GTimeConstraint getTimeConstraint() {
        return _trigger.getTimeConstraint();
    }

    @Override
    public boolean autoSend() {
        return _trigger.autoSend();
    }

    @Override
    public GTicket getTicket() {
        return _trigger.getTicket();
    }

    @Override
    public GTicket getEtaTicket() {
        return _etaTicket;
    }

    @Override
    public long getThreshold() {
        return _threshold;
    }

    @Override
    public int getTransition() {
        return _transition;
    }

    @Override
    public String getEtaTicketId() {
        return _etaTicketId;
    }

    @Override
    public void setEtaTicket(GTicket ticket) {
        // The cached id is left unchanged here; only the constructor and decode set it.
        _etaTicket = ticket;
    }

    @Override
    public void encode(GPrimitive primitive, int details) {
        // Let the trigger encode its members.
        _trigger.encode(primitive, details);

        // Encode members.
        primitive.put(Helpers.staticString("thrshld"), _threshold);
        primitive.put(Helpers.staticString("trns"), _transition);
        // With no ETA ticket, "etatckt" is left out; decode then reads it as missing.
        if (_etaTicket != null) {
            primitive.put(Helpers.staticString("etatckt"), _etaTicket.getId());
        }
    }

    @Override
    public void decode(GPrimitive primitive) {
        // Let the trigger decode its members.
        _trigger.decode(primitive);

        // Decode members.
        _threshold  = primitive.getLong(Helpers.staticString("thrshld"));
        _transition = (int)primitive.getLong(Helpers.staticString("trns"));
        _etaTicketId = primitive.getString(Helpers.staticString("etatckt"));
    }

    /** Underlying base trigger. */
    private TriggerImpl _trigger;
    /** Raw ETA threshold. */
    private long _threshold;
    /** Expected transition. */
    private int _transition;
    /** Subscribed ETA ticket. */
    private GTicket _etaTicket;
    /** Id of the subscribed ETA ticket, as decoded. */
    private String _etaTicketId;
}
