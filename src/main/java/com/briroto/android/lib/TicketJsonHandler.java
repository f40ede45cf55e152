package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

// Parses a ticket with its properties and invites
public class TicketJsonHandler extends BasicJsonHandler
{
    public GTicketPrivate ticket;
    public long lastViewTime;
    private GVector<GInvitePrivate> invites;

    public TicketJsonHandler(GJsonHandlerStack handler)
    {
        handlerStack = handler;
        ticket = new TicketImpl(false);
        lastViewTime = 0;
        invites = new GVector<GInvitePrivate>();
    }

    /** {@inheritDoc} */
    public boolean startPair(int level, String key)
    {
        this.currentName = key;

        // Only top-level "properties" and "invites" get their own handlers; deeper keys with these
        // names are parsed here.
        if (1 == level)
        {
            if (this.currentName.equals("properties"))
            {
                // Pushed handlers take over until they pop themselves, so their fields never reach
                // primitive() below.
                handlerStack.pushHandler(new PropertiesJsonHandler(handlerStack, ticket), 0);
            }
            else if (this.currentName.equals("invites"))
            {
                handlerStack.pushHandler(new InvitesJsonHandler(handlerStack, invites), 0);
            }
        }

        return true;
    }

    /** {@inheritDoc} */
    public boolean primitive(int level, GJsonPrimitive value)
    {
        if (1 == level)
        {
            if (currentName.equals("id"))
            {
                //  Cache the ticket id
                ticket.setId(value.ownString(true));
            }
            else if (currentName.equals("sibling"))
            {
                //  A sibling ticket is not ours
                boolean isMine = !value.getBool();
                ticket.setMine(isMine);
            }
            else if (currentName.equals("start_time"))
            {
                // Update the start time of the ticket
                ticket.setStartTime(value.getLong());
            }
            else if (currentName.equals("end_time"))
            {
                // Update the end time of the ticket
                ticket.setExpireTime(value.getLong(), true);
            }
        }

        return true;
    }

    /** {@inheritDoc} */
    public boolean endObject(int level)
    {
        //  Update the ticket and invites
        if (1 == level)
        {
            //  Track the latest view or creation time and add each invite
            GInvitePrivate invite;
            int count = invites.size();
            for (int ii = 0; ii < count; ++ii)
            {
                invite = invites.elementAt(ii);

                long inviteTime = invite.getLastViewTime();
                // A later last view wins; otherwise the creation time is tried. Example: last view
                // 0, created 500, current 300 gives 500.
                if (inviteTime > lastViewTime)
                {
                    lastViewTime = inviteTime;
                }
                else
                {
                    inviteTime = invite.getCreatedTime();
                    if (inviteTime > lastViewTime)
                    {
                        lastViewTime = inviteTime;
                    }
                }

                // Add the invite to the ticket
                ticket.addInviteCore(invite);
            }

            //  Done parsing this object
            handlerStack.popHandler();
        }

        return true;
    }
}
