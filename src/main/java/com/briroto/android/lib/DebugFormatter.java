/*
 * Builds plain-text diagnostic dumps of library state. general() walks the top-level object
 * section by section: config, server post, directions, location and profiles, network, battery,
 * push and platform properties. user(), group() and ticket() each describe a single object. Every
 * public method creates its own StringBuilder through CoreFactory and hands it to private append
 * helpers that write onto it in place, so the order of calls is the order of the output. Switch
 * helpers turn integer codes into labels, and times are printed raw beside a seconds difference
 * from briroto.getTime(); the class keeps no state between calls.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GDirectionsManager;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.BrirotoTools;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.CoreTools;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

import java.util.Enumeration;

public class DebugFormatter {
    /**
     * Most sections sit behind a null check on their manager, so a missing manager leaves only its
     * heading: with no network manager the text runs "\nNETWORK\n\nBATTERY\n" straight into the
     * next section.
     */
    public static String general(GBrirotoPrivate briroto) {

        //  Setup reference to config.
        GConfigPrivate config = (GConfigPrivate) briroto.getConfig();

        //  Setup access to utility objects and formatter.
        StringBuilder formatter = CoreFactory.createStringBuilder(1000);
        // Read once and used both for the Server line and as the key passed to config.getAccount,
        // so the two lines describe the same server.
        String baseUrl = briroto.getBaseUrl();

        //  Extract basic infromation.
        formatter.append("BRIROTO");
        formatter.append("\nPlatform version: ");
        formatter.append(briroto.getApiVersionFull());
        formatter.append("\nServer:\t");
        formatter.append(baseUrl);
        formatter.append("\nKey:\t\t");
        formatter.append(briroto.getApiKey());
        formatter.append("\nAccount Sharing:\t");
        appendBoolean(formatter, briroto.isAccountSharingEnabled());
        formatter.append("\nShow Siblings:\t");
        appendBoolean(formatter, briroto.areSiblingTicketsAllowed());

        //  Extract general information.
        formatter.append("\n");
        formatter.append("\nCONFIG\n");
        // The config null check guards this section and the PUSH section only; the other sections
        // do not read config.
        if (config != null) {
            GPrimitive current = config.getAccount(baseUrl);
            formatter.append("Account:\t");
            appendString(formatter, CoreTools.primitiveToString(current));
            formatter.append("\nDevice ID:\t");
            formatter.append(config.getDeviceId());
            formatter.append("\n");
        }

        formatter.append("\nSERVER POST\n");
        GServerPost serverPost = briroto.getServerPost();
        if (null != serverPost) {
            String authString = serverPost.getAccessToken();
            formatter.append("Token:\t");
            appendString(formatter, authString);

            formatter.append("\nisSomeoneWatching:\t");
            // This line sits inside the server post block, so it appears only when a server post
            // object exists, even though it reads the history manager.
            appendBoolean(formatter, briroto.getHistoryManager().isSomeoneWatching());
            formatter.append("\nRate:\t");
            formatter.append(serverPost.getPostRate());
            formatter.append("\nAgent:\t");
            formatter.append(serverPost.getUserAgent());
            formatter.append("\n");
        }

        formatter.append("\nDIRECTIONS\n");
        GDirectionsManager dm = briroto.getDirectionsManager();
        if (null != dm) {
            formatter.append("Activity:\t");
            formatter.append(activityToString(dm.getDeviceActivity()));
            formatter.append("\nTravel:\t");
            formatter.append(travelModeToString(dm.getTravelMode()));
            formatter.append("\n");
        }
        formatter.append("\nLOCATION\n");
        GLocationManagerPrivate lm = (GLocationManagerPrivate) briroto.getLocationManager();
        if (null != lm) {
            formatter.append("Location Provider:\t");
            GLocationProvider locationProvider = lm.getLocationProvider();
            // For a missing provider this passes null instead of calling toString, leaving the
            // text to appendString's emptiness check.
            appendString(formatter, null == locationProvider ? null : locationProvider.toString());
            formatter.append("\nProximity Provider:\t");
            GProximityProvider proximityProvider = lm.getProximityProvider();
            appendString(formatter, null == proximityProvider ? null : proximityProvider.toString());
            // appendLocation writes nothing for a null location, so in that case the section goes
            // from the proximity line straight to PROFILES.
            appendLocation(formatter, lm.getLocation(), briroto);
            formatter.append("\n\nPROFILES\n");
            GLocationProfile current = lm.getCurrentProfile();
            // Profiles are listed only when a current profile exists, because appendProfile
            // compares each listed profile against it.
            if (null != current) {
                // Indices 3 down to 0 are passed as they stand to lm.getProfile and printed in
                // that order, each with a fixed label.
                appendProfile(formatter, Helpers.staticString("IS_WATCHED"), lm.getProfile(3), current);
                appendProfile(formatter, Helpers.staticString("NOT_WATCHED"), lm.getProfile(2), current);
                appendProfile(formatter, Helpers.staticString("FOREGROUND"), lm.getProfile(1), current);
                appendProfile(formatter, Helpers.staticString("BACKGROUND"), lm.getProfile(0), current);
            }
        }

        formatter.append("\nNETWORK\n");
        GNetworkManager networkManager = briroto.getNetworkManager();
        if (null != networkManager) {
            formatter.append("init:\t");
            appendBoolean(formatter, networkManager.isInitialDataReceived());
            formatter.append("\nerror:\t");
            appendBoolean(formatter, networkManager.isNetworkError());
            formatter.append("\n");
        }

        formatter.append("\nBATTERY\n");
        GBatteryManager batteryManager = briroto.getBatteryManager();
        if (null != batteryManager) {
            formatter.append("good:\t");
            appendBoolean(formatter, batteryManager.isBatteryLevelGood());
            formatter.append("\nok:\t");
            appendBoolean(formatter, batteryManager.isBatteryOk());
            formatter.append("\n");
        }

        formatter.append("\nPUSH\n");
        if (null != config) {
            formatter.append("provider:\t");
            formatter.append(Platform.getPushType());
            formatter.append("\ntoken:\t");
            String token = config.getRegistrationToken();
            // An empty token is shown as "Not Registered" rather than through appendString's
            // "<empty>" placeholder.
            if (Helpers.isEmpty(token)) {
                formatter.append("Not Registered");
            }
            else {
                formatter.append(token);
            }
            formatter.append("\n");
        }

        // Unlike the other sections, the heading here is written only when the property map
        // exists. appendPrimitive starts with a null indent, so the top level has no leading
        // spaces and the closing brace ends the text without a newline.
        GPrimitive platformProperties = Platform.getPropertyMap();
        if(null != platformProperties) {
            formatter.append("\nPLATFORM PROPERTIES\n");
            appendPrimitive(formatter, platformProperties, null);
        }

        //  Return concatenated contents.
        return formatter.toString();
    }

    /**
     * Writes name, owner id and avatar URL, then an optional location line, then the listeners of
     * the same user object through appendSubscribers.
     */
    public static String user(GUserPrivate user, GBrirotoPrivate briroto) {

        //  Setup access to utility formatter.
        StringBuilder formatter = CoreFactory.createStringBuilder(1000);

        //  Extract basic infromation.
        formatter.append("name:\t");
        appendString(formatter, user.getNickname());
        formatter.append("\nowner:\t");
        appendString(formatter, user.getId());
        formatter.append("\navatar:\t");
        appendString(formatter, user.getAvatar().getUrl());
        appendLocation(formatter, user.getLocation(), briroto);

        appendSubscribers(formatter, user);

        //  Return concatenated contents.
        formatter.append("\n");
        return formatter.toString();
    }

    /**
     * A null member array counts as zero members, so the output is just the id and name lines plus
     * a newline.
     */
    public static String group(GGroupPrivate group, GBrirotoPrivate briroto) {

        //  Setup access to utility formatter.
        StringBuilder formatter = CoreFactory.createStringBuilder(1000);

        //  Extract basic infromation.
        formatter.append("id:\t\t");
        appendString(formatter, group.getId());
        formatter.append("\nname:\t");
        appendString(formatter, group.getName());

        GArray<GGroupMember> members = group.getMembers();
        int count = (null == members) ? 0 : members.length();
        for (int i = 0; i < count; ++i) {
            // Each member gets a MEMBER: heading; the userId and ticketId lines follow only for
            // the parts that are non-null, so a member with neither shows only the heading.
            formatter.append("\nMEMBER:");
            GGroupMember member = members.at(i);
            GUser user = member.getUser();
            if (null != user) {
                String id = user.getId();
                formatter.append("\nuserId:\t");
                appendString(formatter, id);
            }
            GTicket ticket = member.getTicket();
            if (null != ticket) {
                String id = ticket.getId();
                formatter.append("\nticketId:\t");
                appendString(formatter, id);
            }
        }

        //  Return concatenated contents.
        formatter.append("\n");
        return formatter.toString();
    }

    /**
     * Ticket fields come first, then the destination, one block per invite, track and ETA figures,
     * and finally the subscriber list.
     */
    public static String ticket(GTicketPrivate ticket, GBrirotoPrivate briroto) {

        //  Setup access to utility objects and formatter.
        StringBuilder formatter = CoreFactory.createStringBuilder(1000);

        //  Extract basic infromation.
        formatter.append("id:\t\t");
        appendString(formatter, ticket.getId());
        formatter.append("\nmine:\t\t");
        appendBoolean(formatter, ticket.isMine());
        formatter.append("\nwatching:\t\t");
        appendBoolean(formatter, ticket.isWatching());
        formatter.append("\ncode:\t");
        appendString(formatter, ticket.getCode());
        // Uses a tab, not a newline, so status shares a line with code.
        formatter.append("\tstatus:\t");
        formatter.append(ticketStateToString(ticket.getState()));
        formatter.append("\ncompleted:\t\t");
        appendBoolean(formatter, ticket.isCompleted());
        formatter.append("\nstart:\t");
        formatter.append(ticket.getStartTime());
        formatter.append("\nend:\t\t");
        formatter.append(ticket.getExpireTime());
        formatter.append("\trem:\t");
        // Seconds remaining: with expire 90000 and now 30000 it prints 60; an already expired
        // ticket gives a negative value, e.g. expire 10000 and now 25000 gives -15.
        formatter.append((ticket.getExpireTime() - briroto.getTime()) / 1000);
        formatter.append("\nduration:");
        formatter.append(ticket.getDuration());
        formatter.append("\nmessage:\t");
        appendString(formatter, ticket.getMessage());

        formatter.append("\ndest:\t\t");
        // When the destination exists, appendPlace adds a second "\ndest:\t" heading; for null it
        // writes only the placeholder after this heading.
        appendPlace(formatter, ticket.getDestination(), briroto);
        formatter.append("\nrecip:");
        GArray<GInvite> recipients = ticket.getInvites();
        // Each invite adds three lines. The first holds code, address, type label, subtype and
        // state label; the second holds created and last-view times; the third holds viewer
        // counts, followed by the body text.
        int count = recipients.length();
        for (int i = 0; i < count; ++i) {
            GInvite recipient = recipients.at(i);
            formatter.append("\ni: ");
            appendString(formatter, recipient.getCode());
            formatter.append(", ");
            appendString(formatter, recipient.getAddress());
            formatter.append(", ");
            formatter.append(inviteTypeToString(recipient.getType()));
            formatter.append(", ");
            appendString(formatter, recipient.getSubtype());
            formatter.append(", ");
            formatter.append(inviteStateToString(recipient.getState()));
            formatter.append("\ncr: ");
            formatter.append(recipient.getCreatedTime());
            formatter.append(", lv: ");
            formatter.append(recipient.getLastViewTime());
            formatter.append("\nvc: ");
            formatter.append(recipient.getViewers());
            formatter.append(", ving: ");
            formatter.append(recipient.getViewing());
            formatter.append("\nbody: ");
            appendString(formatter, recipient.getText());
        }
        formatter.append("\ntrack:\t");
        // Only the number of track entries is printed, not the entries themselves.
        formatter.append(ticket.getTrack().length());
        formatter.append("\tnext:\t\t");
        formatter.append(ticket.getNext());
        formatter.append("\neta: ");
        formatter.append(ticket.getEta());
        formatter.append(", eta time: ");
        formatter.append(ticket.getEtaTs());
        formatter.append(", since:\t");
        // Seconds since the ETA timestamp: now 125000 with etaTs 5000 prints 120.
        formatter.append((briroto.getTime() - ticket.getEtaTs()) / 1000);

        //  Return concatenated contents.
        formatter.append("\n");
        // Comes after the trailing newline, and appendSubscribers starts with its own blank lines,
        // so the subscriber block is set apart from the fields.
        appendSubscribers(formatter, ticket);
        return formatter.toString();
    }

    /**
     * Maps codes 0 to 5 to fixed labels; any other value gets Helpers.staticString of an empty
     * string.
     */
    private static String activityToString(int value) {
        String result;
        switch (value) {
            case 0:
                result = Helpers.staticString("UNKNOWN");
                break;
            case 1:
                result = Helpers.staticString("IN_VEHICLE");
                break;
            case 2:
                result = Helpers.staticString("ON_BICYCLE");
                break;
            case 3:
                result = Helpers.staticString("ON_FOOT");
                break;
            case 4:
                result = Helpers.staticString("STILL");
                break;
            case 5:
                result = Helpers.staticString("TILTING");
                break;
            default:
                result = Helpers.staticString("");
                break;
        }
        return result;
    }

    /**
     * Same pattern as activityToString, for travel modes 0 to 4.
     */
    private static String travelModeToString(int value) {
        String result;
        switch (value) {
            case 0:
                result = Helpers.staticString("DEFAULT");
                break;
            case 1:
                result = Helpers.staticString("DRIVING");
                break;
            case 2:
                result = Helpers.staticString("BYCYCLING");
                break;
            case 3:
                result = Helpers.staticString("WALKING");
                break;
            case 4:
                result = Helpers.staticString("AIRLINE");
                break;
            default:
                result = Helpers.staticString("");
                break;
        }
        return result;
    }

    /**
     * Every case is a single distinct bit. A value with two bits set, such as 16 | 32 = 48,
     * matches no case and falls to the default.
     */
    private static String ticketStateToString(int value) {
        String result;
        switch (value) {
            case 1:
                result = Helpers.staticString("NONE");
                break;
            case 2:
                result = Helpers.staticString("ADDING");
                break;
            // Case order has no effect in a switch, so 512 listed out of numeric order changes
            // nothing.
            case 512:
                result = Helpers.staticString("FAILED_TO_CREATE");
                break;
            case 4:
                result = Helpers.staticString("INVALID");
                break;
            case 16:
                result = Helpers.staticString("ACTIVE");
                break;
            case 32:
                result = Helpers.staticString("EXPIRING");
                break;
            case 64:
                result = Helpers.staticString("EXPIRED");
                break;
            case 128:
                result = Helpers.staticString("DELETING");
                break;
            case 256:
                result = Helpers.staticString("DELETED");
                break;
            default:
                result = Helpers.staticString("");
                break;
        }
        return result;
    }

    /**
     * Invite states are consecutive codes 0 to 9, each matched exactly.
     */
    private static String inviteStateToString(int value) {
        String result;
        switch (value) {
            case 0:
                result = Helpers.staticString("NONE");
                break;
            case 1:
                result = Helpers.staticString("SERVERSENDING");
                break;
            case 2:
                result = Helpers.staticString("CLIENTSENDING");
                break;
            case 3:
                result = Helpers.staticString("NEEDTOSEND");
                break;
            case 4:
                result = Helpers.staticString("SUCCEEDED");
                break;
            case 5:
                result = Helpers.staticString("DELETING");
                break;
            case 6:
                result = Helpers.staticString("DELETED");
                break;
            case 7:
                result = Helpers.staticString("FAILED_TO_CREATE");
                break;
            case 8:
                result = Helpers.staticString("FAILED_TO_SEND");
                break;
            case 9:
                result = Helpers.staticString("FAILED_TO_DELETE");
                break;
            default:
                result = Helpers.staticString("");
                break;
        }
        return result;
    }

    /**
     * The invite type label comes from BrirotoTools rather than a local switch.
     */
    private static String inviteTypeToString(int value) {
        return BrirotoTools.inviteTypeEnumToString(value);
    }

    private static void appendBoolean(StringBuilder formatter, boolean value) {
        formatter.append(value ? Helpers.staticString("true") : Helpers.staticString("false"));
    }

    /**
     * Any value that Helpers.isEmpty reports as empty is written as the literal "<empty>", so
     * blank fields stay visible in the dump.
     */
    private static void appendString(StringBuilder formatter, String value) {
        formatter.append(Helpers.isEmpty(value)
                       ? Helpers.staticString("<empty>")
                       : value);
    }

    /**
     * The " <<<< " marker uses reference equality, so only the very object returned as current is
     * marked; an equal but separate profile is not.
     */
    private static void appendProfile(StringBuilder formatter, String label, GLocationProfile profile, GLocationProfile current) {
        formatter.append("name :\t");
        formatter.append(label);
        if (profile == current) {
            formatter.append(" <<<< ");
        }
        formatter.append("\nmode:\t");
        formatter.append(profile.getMode());
        formatter.append("\nsource:\t");
        formatter.append(profile.getSource());
        formatter.append("\npriority:\t");
        formatter.append(profile.getPriority());
        formatter.append("\ndistance:\t");
        formatter.append(profile.getDistance());
        formatter.append("\nfreq:\t");
        formatter.append(profile.getFrequency());
        formatter.append("\n");
    }

    /**
     * Writes "lat, lng"; a null argument writes nothing, leaving surrounding separators as they
     * are.
     */
    private static void appendLatLng(StringBuilder formatter, GLatLng latLng) {
        if(null != latLng) {
            formatter.append(latLng.getLatitude());
            formatter.append(", ");
            formatter.append(latLng.getLongitude());
        }
    }


    /**
     * The GLocation is passed to appendLatLng as a GLatLng. "ago" is elapsed seconds: now 95000
     * with a fix time of 35000 prints 60.
     */
    private static void appendLocation(StringBuilder formatter, GLocation loc, GBrirotoPrivate briroto) {
        if(null != loc) {
            formatter.append("\nloc:\t");
            appendLatLng(formatter, loc);
            formatter.append(", ");
            formatter.append(loc.getTime());
            formatter.append(" ago: ");
            formatter.append((briroto.getTime() - loc.getTime()) / 1000);
        }
    }

    /**
     * The place is also passed as a GLatLng; a null place goes through appendString(null), which
     * leaves the placeholder choice to Helpers.isEmpty.
     */
    private static void appendPlace(StringBuilder formatter, GPlace place, GBrirotoPrivate briroto) {
        if(null != place) {
            formatter.append("\ndest:\t");
            appendLatLng(formatter, place);
            formatter.append(", ");
            appendString(formatter, place.getName());
        }
        else {
            appendString(formatter, null);
        }
    }

    /**
     * A null sink or a null listener array both give a count of zero, so only the heading is
     * written. Otherwise each listener gets one line of hashCode, then ": " and toString.
     */
    private static void appendSubscribers(StringBuilder formatter, GEventSink eventSink) {
        formatter.append("\n\nSUBSCRIBERS:\n");
        GArray<GEventListener> listeners = (null == eventSink) ? null : eventSink.getListeners();
        int count = (null == listeners) ? 0 : listeners.length();
        for(int i = 0; i < count; i++) {
            GEventListener listener = listeners.at(i);
            formatter.append(listener.hashCode());
            formatter.append(": ");
            formatter.append(listener.toString());
            formatter.append("\n");
        }
    }


    /**
     * Recursive pretty-printer: objects and arrays open a deeper level whose indent is the
     * parent's indent plus two spaces; scalars are appended inline.
     */
    private static void appendPrimitive(StringBuilder formatter, GPrimitive primitive, StringBuilder indentOld) {
        //  Make a decision based on type.
        int type = primitive.type();
        // A type code not among these cases writes nothing, so an object entry of that type shows
        // just its key and ": ".
        switch(type)
        {
            case 2: // object
                // Every level builds a fresh indent from the parent's: null gives "  ", and the
                // next level gives "    ". The parent builder is never changed, so sibling entries
                // reuse the same indent.
                StringBuilder indent = CoreFactory.createStringBuilder(100);
                if (null != indentOld) {
                    indent.append(indentOld);
                }
                indent.append("  ");
                formatter.append("{\n");
                // Keys are written in the order the enumeration returns them; no sorting is
                // applied.
                Enumeration<String> keys = primitive.getKeys();
                while(keys.hasMoreElements())
                {
                    String key = keys.nextElement();
                    formatter.append(indent);
                    formatter.append(key);
                    formatter.append(": ");
                    appendPrimitive(formatter, primitive.get(key), indent);
                    // Every entry, including the last, is followed by ",\n".
                    formatter.append(",\n");
                }
                // The closing brace lines up with the parent's indent; at the top level there is
                // none.
                if (null != indentOld) {
                    formatter.append(indentOld);
                }
                formatter.append("}");
                break;
            case 1: // array
                indent = CoreFactory.createStringBuilder(100);
                if (null != indentOld) {
                    indent.append(indentOld);
                }
                indent.append("  ");
                GArray<GPrimitive> array = primitive.getArray();
                formatter.append("[\n");
                // A null array is treated as empty, giving "[\n" followed directly by the closing
                // bracket.
                int count = (null == array) ? 0 : array.length();
                for (int i = 0; i < count; ++i) {
                    formatter.append(indent);
                    appendPrimitive(formatter, array.at(i), indent);
                    formatter.append(",\n");
                }
                if (null != indentOld) {
                    formatter.append(indentOld);
                }
                formatter.append("]");
                break;
            case 16: // boolean
                appendBoolean(formatter, primitive.getBool());
                break;
            case 8: // integer
                formatter.append(primitive.getLong());
                break;
            case 4: // floating point
                formatter.append(primitive.getDouble());
                break;
            case 32: // string
                formatter.append(primitive.getString());
                break;
        }
    }
}
