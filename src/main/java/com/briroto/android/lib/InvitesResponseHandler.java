/*
 * Parses the JSON body of an invites refresh into public fields that InvitesRequest.applyRefresh
 * reads afterwards. The parser's callbacks are routed by nesting depth: level 1 holds result,
 * level 2 the top-level scalars, level 3 the location profile fields and level 4 the fields of
 * each invite object. startPair stores the pair name in currentName, and primitive uses it to pick
 * the target field. startObject at level 4 creates a fresh invite, and endObject at level 4 keeps
 * it only if both ticket id and code were seen. Closing the level-1 object pops this handler off
 * handlerStack.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Json response handlerStack.
 */
public class InvitesResponseHandler extends JsonResponseHandler
{
    /**
     * List of all invites.
     */
    public GVector<GInvitePrivate> invites = new GVector<GInvitePrivate>();

    /**
     * Last refresh time.
     */
    public long lastRefreshTime;

    /**
     * Location profile.
     */
    public LocationProfile locationProfile;

    /**
     * General post rate.
     */
    public int postRate;

    /**
     * Minimal post rate.
     */
    public int postRateLimit;

    /**
     * Is post rate high or not
     */
    public boolean postRateIsHigh;

    /**
     * Force to refresh history
     */
    public boolean refreshHistory;

    /**
     * Creates an empty response handler.
     */
    public InvitesResponseHandler()
    {
        // Zero and false stand for "not sent". applyRefresh skips lastRefreshTime and the post
        // rate update when they are 0, and uses postRate in place of postRateLimit when the limit
        // is 0.
        lastRefreshTime = 0;
        postRate = 0;
        postRateLimit = 0;
        postRateIsHigh = false;
        refreshHistory = false;
    }

    /**
     * Start object callback.
     *
     * @param level The depth level of the object.
     */
    @Override
    public boolean startObject(int level)
    {
        // create new invite object for array elements
        if (4 == level)
        {
            // Each invite object at depth 4 gets its own InviteImpl, and the level-4 primitives
            // write into whichever one is current, so its fields must arrive between this call and
            // the matching endObject.
            currentInvite = new InviteImpl();
        }
        return true;
    }

    /**
     * End object callback.
     */
    @Override
    public boolean endObject(int level)
    {
        // remove top handler of the stack
        if (1 == level)
        {
            // The level-1 close ends the whole response, so control goes back to the handler below
            // this one on handlerStack.
            handlerStack.popHandler();
        }
        else if (4 == level)
        {
            // add most recent invite to our list
            if ((null != currentInvite.getTicketId()) && (null != currentInvite.getCode()))
            {
                invites.addElement(currentInvite);
            }

            // clear current invite
            currentInvite = null;
        }

        return true;
    }

    /**
     * Assigns current name value to match name value in name/value pair.
     *
     * @param level Level/depth of object.
     * @param name  Name of element.
     */
    @Override
    public boolean startPair(int level,String name)
    {
        // assign current name
        currentName = name;
        // Only a top-level "loc_profile" pair creates the profile container. If a response has no
        // such pair, locationProfile stays null: the level-3 fields are then ignored and
        // applyRefresh leaves the location manager alone.
        if (2 == level)
        {
            if (currentName.equals("loc_profile"))
            {
                locationProfile = new LocationProfile();
            }
        }
        return true;
    }

    /**
     * Handles a primitive Json element.
     *
     * @param level The depth level of the element.
     * @param value The value of the element.
     */
    @Override
    public boolean primitive(int level,GJsonPrimitive value)
    {
        switch (level)
        {
            case 1:
                if(currentName.equals("result"))
                {
                    result = value.ownString(true);
                }
                break;
            case 2:
                // In this level, the first name that matches stores its value and breaks; names
                // that are not listed fall through to the final break and are ignored.
                if (currentName.equals("last_refresh"))
                {
                    lastRefreshTime = value.getLong();
                    break;
                }
                else if (currentName.equals("post_rate"))
                {
                    postRate = (int)value.getLong();
                    break;
                }
                else if (currentName.equals("post_rate_limit"))
                {
                    postRateLimit = (int)value.getLong();
                    break;
                }
                else if (currentName.equals("post_rate_is_high"))
                {
                    postRateIsHigh = value.getBool();
                    break;
                }
                else if (currentName.equals("refresh_history"))
                {
                    refreshHistory = value.getBool();
                    break;
                }
                else if (currentName.equals("time"))
                {
                    _time = value.getLong();
                    break;
                }
                else if (currentName.equals("error"))
                {
                    error = value.ownString(true);
                    break;
                }
                else if (currentName.equals("error_detail"))
                {
                    errorDetail = value.ownString(true);
                    break;
                }
                break;
            case 3:
                // location profile fields
                if (locationProfile != null)
                {
                    if (currentName.equals("profile"))
                    {
                        // The profile arrives as a name string, and LocationProfile.stringToEnum
                        // turns it into the int code that setProfile stores.
                        int profile = LocationProfile.stringToEnum(value.getString(true));
                        locationProfile.setProfile(profile);
                    } 
                    else if (currentName.equals("mode"))
                    {
                        locationProfile.setMode((int) value.getLong());
                    }
                    else if (currentName.equals("dist"))
                    {
                        locationProfile.setDistance(value.getDouble());
                    }
                    else if (currentName.equals("accuracy"))
                    {
                        locationProfile.setAccuracy(value.getDouble());
                    }
                    else if (currentName.equals("activity"))
                    {
                        locationProfile.setActivity((int)value.getLong());
                    }
                    else if (currentName.equals("pause"))
                    {
                        locationProfile.setAutoPauseEnabled(value.getBool());
                    }
                    else if (currentName.equals("source"))
                    {
                        locationProfile.setSource((int)value.getLong());
                    }
                    else if (currentName.equals("freq"))
                    {
                        locationProfile.setFrequency((int)value.getLong());
                    }
                    else if (currentName.equals("priority"))
                    {
                        locationProfile.setPriority((int)value.getLong());
                    }
                }
                break;
            case 4:
                // invite fields
                if (currentName.equals("id"))
                {
                    String inviteCode = value.ownString(true);
                    // The "id" field carries the invite code. It is passed through
                    // TicketCode.cleanupInviteCode before it is stored, and applyRefresh passes
                    // the stored code to ticket.findInviteByCode.
                    currentInvite.setCode(TicketCode.cleanupInviteCode(inviteCode));
                }
                else if (currentName.equals("ticket_id"))
                {
                    currentInvite.setTicketId(value.ownString(true));
                }
                else if (currentName.equals("status"))
                {
                    String inviteStatus = value.getString(true);
                    // The status string becomes an int state through InviteImpl.stringToState.
                    // applyRefresh treats state 0 as "no state given" and only raises events for
                    // states 4 and 8.
                    currentInvite.setState(InviteImpl.stringToState(inviteStatus));
                }
                else if (value.getType() == 2)
                {
                    if (currentName.equals("viewers"))
                    {
                        currentInvite.setViewers((int)value.getLong());
                    }
                    else if (currentName.equals("viewing"))
                    {
                        currentInvite.setViewing((int)value.getLong());
                    }
                    else if (currentName.equals("last_view"))
                    {
                        currentInvite.setLastViewTime(value.getLong());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Current invite object we are parsing.
     */
    private GInvitePrivate currentInvite;
}
