/*
 * Sends a ticket's duration to the server and applies the reply to the ticket. On result ok it
 * copies the nonzero start and end times onto the ticket and raises events on the ticket and on
 * the core object; on error incorrect_state it sets the ticket's expire time just before the
 * current time.
 */
package com.briroto.android.lib;

class TicketUpdateRequest extends BaseEndpoint
{
	public TicketUpdateRequest(GBrirotoPrivate briroto, GTicketPrivate ticket)
	{
		_briroto = briroto;
		_ticket = ticket;
		_ticketId = ticket.getId();
		// The duration is read once here, so changes made to the ticket after construction are not
		// sent.
		_duration = ticket.getDurationRaw();
		_ticketUpdateResponse = new TicketUpdateResponse();
		response = _ticketUpdateResponse;
	}

	@Override
	public boolean url(StringBuilder buffer)
	{
		buffer.append("tickets/");
		// Example: a ticket with no id and raw duration 3600 yields
		// tickets/0/update?duration=3600.
		if (_ticketId == null)
		{
			buffer.append("0");
		}
		else
		{
			buffer.append(_ticketId);
		}
		buffer.append("/update?duration=");
		buffer.append(_duration);

		return true;
	}

	@Override
	public boolean process()
	{
		// If the POST succeeded, grab ticket information
		boolean success = false;
		if (_ticketUpdateResponse.result.equals("ok"))
		{
			// Update the ticket with the new start and end times.
			if (_ticketUpdateResponse.startTime != 0)
			{
				_ticket.setStartTime(_ticketUpdateResponse.startTime);
			}
			if (_ticketUpdateResponse.endTime != 0)
			{
				_ticket.setExpireTime(_ticketUpdateResponse.endTime, true);
			}
			_ticket.eventsOccurred(_briroto, 4, 16, _ticket);
			_briroto.eventsOccurred(_briroto, 1, 524288, _ticket);
			success = true;
		}
		else if (_ticketUpdateResponse.error.equals("incorrect_state"))
		{
			// This ticket is no longer valid on the server, mark it as expired.
			_ticket.setExpireTime(_briroto.getTime() - 1, true);
		}
		return success;
	}

	@Override
	public void cancel()
	{
		// A fresh response object keeps a later attempt from seeing values parsed before the
		// cancel.
		_ticketUpdateResponse = new TicketUpdateResponse();
		response = _ticketUpdateResponse;
	}

	@Override
	public int methodType()
	{
		return 2;
	}

	private String _ticketId;
	private int _duration;
	private GTicketPrivate _ticket;
	private TicketUpdateResponse _ticketUpdateResponse;
	private GBrirotoPrivate _briroto;
}
