/*
 * Holds a trigger's type, name, auto-send flag, optional time constraint and optional ticket, and
 * serializes them into a GPrimitive map with short keys. Each constructor gives the trigger a
 * fresh id from Platform.generateDeviceId, which decode then replaces with the stored id. The
 * ticket is encoded as a nested map under tckt and rebuilt on decode from a blank ticket made by
 * BrirotoFactory.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.api.GTrigger;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

class TriggerImpl implements GTrigger
{
	/**
	 * Name, auto-send flag and ticket keep their defaults of null, false and null with this
	 * constructor.
	 */
	public TriggerImpl(int trigger_type)
	{
		triggerId = Platform.generateDeviceId();
		_type = trigger_type;
	}

	public TriggerImpl(int trigger_type, String tigger_name, boolean auto_send_flag, GTicket ticket)
	{
		_type = trigger_type;
		// Make sure we have a id
		triggerId = Platform.generateDeviceId();
		_name = tigger_name;
		autoSendFlag = auto_send_flag;
		this.ticket = ticket;
	}

	@Override
	public String getId()
	{
		return triggerId;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public int getType()
	{
		return _type;
	}

	@Override
	public GTimeConstraint getTimeConstraint()
	{
		return this.timeConstraint;
	}

	@Override
	public boolean autoSend()
	{
		return autoSendFlag;
	}

	@Override
	public GTicket getTicket()
	{
		return ticket;
	}

	@Override
	public void encode(GPrimitive holder, int mask)
	{
		holder.put(Helpers.staticString("type"), _type);
		holder.put(Helpers.staticString("asnd"), autoSendFlag);

		// An empty id or name is left out rather than written as an empty string.
		if (!Helpers.isEmpty(triggerId))
		{
			holder.put(Helpers.staticString("id"), triggerId);
		}

		if (!Helpers.isEmpty(_name))
		{
			holder.put(Helpers.staticString("name"), _name);
		}

		if (timeConstraint != null)
		{
			GPrimitive timeConstraintPrim = CoreFactory.createPrimitive(2);
			timeConstraint.encode(timeConstraintPrim, mask);
			holder.put(Helpers.staticString("tmc"), timeConstraintPrim);
		}
		if (ticket != null)
		{
			// The ticket must implement GTicketPrivate for this cast to succeed; it is written
			// into its own nested map.
			GTicketPrivate ticketPrivate = (GTicketPrivate) ticket;
			GPrimitive ticketPrim = CoreFactory.createPrimitive(2);
			ticketPrivate.encode(ticketPrim, mask);
			holder.put(Helpers.staticString("tckt"), ticketPrim);
		}
	}

	@Override
	public void decode(GPrimitive holder)
	{
		_type = (int)holder.getLong(Helpers.staticString("type"));
		autoSendFlag = holder.getBool(Helpers.staticString("asnd"));

		triggerId = holder.getString(Helpers.staticString("id"));
		_name = holder.getString(Helpers.staticString("name"));

		GPrimitive tc = holder.get(Helpers.staticString("tmc"));
		if (tc != null)
		{
			// Time constraints are not decoded.
		}

		GPrimitive ticketPrim = holder.get(Helpers.staticString("tckt"));
		if (ticketPrim != null)
		{
			// A blank ticket from the factory is filled by decode and replaces any ticket this
			// trigger held; when tckt is absent, the existing ticket is kept.
			GTicketPrivate ticketPrivate = (GTicketPrivate) BrirotoFactory.createTicket(0, null, null);
			ticketPrivate.decode(ticketPrim);
			ticket = ticketPrivate;
		}
	}

	private String triggerId;
	private String _name;
	private int _type;
	private GTimeConstraint timeConstraint;
	private boolean autoSendFlag;
	private GTicket ticket;
}
