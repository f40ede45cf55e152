package com.briroto.android.lib;

/**
 * Fetches a ticket with its properties and invites and merges it into history; on failure any
 * local copy is removed.
 */
class RefreshTicketRequest extends BaseEndpoint
{
	public RefreshTicketRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, boolean add)
	{
		_refreshTicketResponse = new RefreshTicketResponse();
		response = _refreshTicketResponse;
		_briroto = briroto;
		_ticket = ticket;
		_addIfMissing = add;
		_ticketId = ticket.getId();
	}

	@Override
	public boolean url(StringBuilder buffer)
	{
		buffer.append("tickets/")
			  .append(_ticketId)
			  .append("?properties=true&invites=true");

		return true;
	}

	@Override
	public boolean process()
	{
		// If the request succeeded, grab ticket information
		boolean result = false;

		if (_refreshTicketResponse.result.equals("ok"))
		{
			GHistoryManagerPrivate historyManagerPrivate = (GHistoryManagerPrivate)_briroto.getHistoryManager();

			// This was a successful refresh.
			// First find the ticket in our history.
			_ticket = (GTicketPrivate)historyManagerPrivate.findTicketByTicketId(_ticketId);
			// A ticket missing from history is added only when add was requested; otherwise the
			// parsed ticket is only kept in this request.
			if (_ticket == null)
			{
				_ticket = _refreshTicketResponse.ticketData.ticket;
				// we couldn't find the ticket but were asked to add it if it was missing, so do that.
				if (_addIfMissing)
				{
					historyManagerPrivate.addTicket(_ticket);
				}
			}
			else
			{
				// update our local ticket with the properties of the received ticket.
				_ticket.merge(_refreshTicketResponse.ticketData.ticket, _briroto, true, true);
			}
			result = true;
		}
		else
		{
			// this was a failure to refresh, remove the ticket if it is in history
			GHistoryManagerPrivate historyManagerPrivate = (GHistoryManagerPrivate)_briroto.getHistoryManager();
			GTicketPrivate ticket = (GTicketPrivate)historyManagerPrivate.findTicketByTicketId(_ticketId);
			if(ticket != null)
			{
				historyManagerPrivate.removeTicket(ticket);
			}
		}

		return result;
	}

	@Override
	public void cancel()
	{
		_refreshTicketResponse = new RefreshTicketResponse();
		response = _refreshTicketResponse;
	}

	private boolean _addIfMissing;
	private String _ticketId;
	private GTicketPrivate _ticket;
	private RefreshTicketResponse _refreshTicketResponse;
	private GBrirotoPrivate _briroto;
}
