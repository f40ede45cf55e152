/*
 * Parses a JSON array of invite objects, building one invite per element and appending it to the
 * caller's vector when that element closes. Level 3 holds an invite's own fields, and level 4
 * holds the fields of an object nested inside it, such as type, name and address. A nested "reply"
 * object is parsed by a pushed ReplyJsonHandler into a fresh ticket, which is attached to the
 * invite when the invite ends. The handler pops itself off the stack when the level-1 structure
 * closes.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

// Parses an array of invites into the supplied vector
class InvitesJsonHandler extends BasicJsonHandler
{
    /**
     * Invite being built; set when a level-3 object starts and reset to null once it is stored.
     */
    private GInvitePrivate invite;
    /**
     * Ticket filled from a "reply" object, held until the enclosing invite ends.
     */
    private GTicketPrivate requestTicket;
    private GVector<GInvitePrivate> invites;

    public InvitesJsonHandler(GJsonHandlerStack handler, GVector<GInvitePrivate> invites)
    {
        handlerStack = handler;
        this.invites = invites;
    }

    /** {@inheritDoc} */
    public boolean primitive(int level, GJsonPrimitive primitive)
    {
        switch (level)
        {
            case 3:
            {
                if (currentName.equals("id"))
                {
                    // Server ids pass through TicketCode.cleanupInviteCode before being stored as
                    // the invite code.
                    String code = primitive.ownString(true);  // id
                    invite.setCode(TicketCode.cleanupInviteCode(code));
                }
                else if (currentName.equals("url"))
                {
                    invite.setUrl(primitive.ownString(true));   // url
                }
                else if (currentName.equals("text"))
                {
                    String text = primitive.ownString(false);     // text
                    invite.setText(text);
                }
                else if (currentName.equals("status"))
                {
                    String state = primitive.getString(true);          // status
                    invite.setState(InviteImpl.stringToState(state));
                }
                else if (currentName.equals("created"))
                {
                    invite.setCreatedTime(primitive.getLong());               // created
                }
                else if (currentName.equals("last_view"))
                {
                    invite.setLastViewTime(primitive.getLong());              // last_view
                }
                else if (currentName.equals("viewers"))
                {
                    invite.setViewers((int)primitive.getLong());             // viewers
                }
                else if (currentName.equals("viewing"))
                {
                    invite.setViewing((int)primitive.getLong());              // viewing
                }
                else if (currentName.equals("visible"))
                {
                    // Only the value "all" sets visible; any other value leaves the invite's
                    // visibility unchanged.
                    String visibility = primitive.getString(true);    // visible
                    if (visibility.equals("all"))
                    {
                        invite.setVisible(true);
                    }
                }
                else if (currentName.equals("reference"))
                {
                    invite.setReference(primitive.ownString(true));   // reference
                }
                break;
            }
            // Keys of an object nested inside an invite are applied to the current invite.
            case 4:
            {
                if (currentName.equals("type"))
                {
                    String type = primitive.getString(true);       // type
                    invite.setType(InviteImpl.typeFromString(type));
                }
                else if (currentName.equals("subtype"))
                {
                    String subtype = primitive.ownString(false);   // subtype
                    invite.setSubtype(subtype);
                }
                else if (currentName.equals("name"))
                {
                    String name = primitive.ownString(false);      // name
                    invite.setName(name);
                }
                else if (currentName.equals("address"))
                {
                    String address = primitive.ownString(false);   // address
                    invite.setAddress(address);
                }
                break;
            }
        }

        return true;
    }

    /** {@inheritDoc} */
    public boolean startObject(int level)
    {
        // A new invite starts at level 3; a "reply" object at another level gets a new ticket and
        // its own ReplyJsonHandler on the stack.
        if (3 == level)
        {
            invite = new InviteImpl();
        }
        else if (currentName.equals("reply"))
        {
            requestTicket = new TicketImpl(false);
            handlerStack.pushHandler(new ReplyJsonHandler(handlerStack, requestTicket), 1);
        }

        return true;
    }

    /** {@inheritDoc} */
    public boolean endObject(int level)
    {
        switch (level)
        {
            // On end of the top level array, we are finished
            case 1:
            {
                handlerStack.popHandler();
                break;
            }

            // On the end of an invite item, we have an item ready
            case 3:
            {
                // The reply ticket is attached and then cleared, so a later invite without a reply
                // does not inherit it.
                if (requestTicket != null)
                {
                    invite.setRequestTicket(requestTicket);
                    requestTicket = null;
                }
                // Invites are added in parse order, and the field is cleared for the next element.
                invites.addElement(invite);
                invite = null;
                break;
            }
        }

        return true;
    }
}
