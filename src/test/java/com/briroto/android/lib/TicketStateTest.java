package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GPrimitive;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ticket's state machine, its expiry window and its stored form. */
public class TicketStateTest {

    @Test
    public void endingStatesOnlyMoveForward() {
        TicketImpl ticket = new TicketImpl(false);

        assertTrue(ticket.setState(32));
        assertFalse(ticket.setState(16));
        assertTrue(ticket.setState(64));
        assertFalse(ticket.setState(32));
        assertFalse(ticket.setState(16));
        assertTrue(ticket.setState(128));
        assertFalse(ticket.setState(64));
        assertTrue(ticket.setState(256));
        assertEquals(256, ticket.getState());
    }

    @Test
    public void stateFollowsExpireTimeAndTheWindowOfARequestedChange() {
        TicketImpl ticket = new TicketImpl(false);
        assertFalse(ticket.updateState(5_000));
        assertEquals(1, ticket.getState());

        ticket.setStartTime(1_000);
        ticket.setExpireTime(10_000, true);
        assertTrue(ticket.updateState(10_000));
        assertEquals(16, ticket.getState());
        assertEquals(9_000, ticket.getDuration());

        // Shortening is only requested: until the server confirms, the time between the new and
        // the old expire time is the expiring window.
        ticket.setExpireTime(4_000, false);
        assertEquals(10_000, ticket.getExpireTime());
        ticket.updateState(3_000);
        assertEquals(16, ticket.getState());
        ticket.updateState(5_000);
        assertEquals(32, ticket.getState());
        ticket.updateState(10_001);
        assertEquals(64, ticket.getState());
        assertFalse(ticket.isActive());
    }

    @Test
    public void storedTicketComesBackWithTravelModeAndInvites() {
        TicketImpl ticket = new TicketImpl(false);
        ticket.setId("T1");
        ticket.setMessage("On my way");
        ticket.setDestination(new PlaceImpl(47.6097, -122.3422, "Market"));
        ticket.setStartTime(1_000);
        ticket.setExpireTime(61_000, true);
        ticket.setState(16);
        GPrimitive settings = new Primitive(2);
        settings.put("avoid", "tolls");
        ticket.setTravelMode(new TravelModeImpl(3, settings));
        GInvitePrivate invite = InviteImpl.createInvite(3, "Ann", "ann@example.com");
        invite.setCode("ABCD-1234");
        ticket.addInviteCore(invite);

        GPrimitive stored = new Primitive(2);
        ticket.encode(stored, 0);
        TicketImpl copy = new TicketImpl(false);
        copy.decode(stored);

        assertEquals("T1", copy.getId());
        assertEquals("On my way", copy.getMessage());
        assertEquals("Market", copy.getDestination().getName());
        assertEquals(60_000, copy.getDuration());
        assertEquals(16, copy.getState());
        assertEquals(3, copy.getTravelMode().getMode());
        assertEquals("tolls", copy.getTravelMode().getSettings().getString("avoid"));
        GInvite restored = copy.getInvites().at(0);
        assertEquals("ann@example.com", restored.getAddress());
        assertEquals("ABCD-1234", restored.getCode());
    }
}
