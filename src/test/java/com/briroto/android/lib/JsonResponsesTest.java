package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.lib.json.JsonParser;
import com.briroto.android.lib.json.JsonSerializer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server's replies as the library's handlers read them. */
public class JsonResponsesTest {

    private static <T extends BasicJsonHandler> T parse(T handler, String json) {
        JsonParser parser = new JsonParser();
        handler.handlerStack = parser;
        parser.pushHandler(handler);
        assertTrue(parser.parse(json));
        return handler;
    }

    @Test
    public void ticketReplyFillsTicketPropertiesAndInvites() {
        RefreshTicketResponse reply = parse(new RefreshTicketResponse(), "{\"result\":\"ok\",\"response\":{"
                + "\"id\":\"T9\",\"sibling\":false,\"start_time\":1000,\"end_time\":61000,\"properties\":["
                + "{\"t\":5,\"pid\":0,\"n\":\"message\",\"v\":\"Say \\\"hi\\\"\\n\\u00e9\"},"
                + "{\"t\":6,\"pid\":0,\"n\":\"destination\",\"v\":{\"lat\":47.6,\"lng\":-122.3,\"name\":\"Market\"}},"
                + "{\"t\":7,\"pid\":0,\"n\":\"eta\",\"v\":{\"eta\":90000,\"eta_ts\":6000}},"
                + "{\"t\":8,\"pid\":42,\"n\":\"diag\",\"v\":[1,[2,3]]}],"
                + "\"invites\":[{\"id\":\"abcd-1234\",\"status\":\"succeeded\",\"created\":900,\"last_view\":1500,"
                + "\"viewers\":2,\"recipient\":{\"type\":\"email\",\"name\":\"Ann\",\"address\":\"ann@example.com\"}}]},"
                + "\"meta\":{\"time\":2000}}");

        GTicketPrivate ticket = reply.ticketData.ticket;
        assertEquals("ok", reply.result);
        assertEquals(2000, reply._time);
        assertEquals("T9", ticket.getId());
        assertTrue(ticket.isMine());
        assertEquals(61000, ticket.getExpireTime());
        assertEquals("Say \"hi\"\n\u00e9", ticket.getMessage());
        assertEquals("Market", ticket.getDestination().getName());
        assertEquals(-122.3, ticket.getDestination().getLongitude(), 1e-9);
        assertEquals(90000, ticket.getEtaRaw());
        assertEquals("[1,[2,3]]", JsonSerializer.toString(ticket.getProperty(42, "diag")));
        GInvite invite = ticket.getInvites().at(0);
        assertEquals("ABCD-1234", invite.getCode());
        assertEquals(3, invite.getType());
        assertEquals("ann@example.com", invite.getAddress());
        assertEquals(4, invite.getState());
        assertEquals(2, invite.getViewers());
        assertEquals(1500, reply.ticketData.lastViewTime);
    }

    @Test
    public void configReplyGivesLimitsServersAndLog() {
        ConfigResponse reply = parse(new ConfigResponse(), "{\"result\":\"ok\",\"response\":{\"config\":\"L1\","
                + "\"max_ticket_duration\":100,\"invite_urls\":{\"a.example\":\"https://a.example/\",\"b.example\":\"x\"},"
                + "\"post_rate_plugged_high\":false,\"log\":{\"url\":\"http://log\",\"file\":\"error\"}},\"meta\":{\"time\":3}}");

        assertEquals("L1", reply.label);
        assertEquals(100, reply.maxTicketDuration);
        assertEquals(false, reply.postRatePluggedHigh);
        assertEquals(2, reply.supportedServers.size());
        assertTrue(reply.supportedServers.hasKey("b.example"));
        assertEquals("http://log", reply.logUrl);
        assertEquals("error", reply.fileLevel);
        assertEquals(3, reply._time);
    }

    @Test
    public void invitesReplyKeepsCompleteInvitesAndTheProfile() {
        InvitesResponseHandler reply = parse(new InvitesResponseHandler(), "{\"result\":\"ok\",\"response\":{"
                + "\"last_refresh\":77,\"post_rate\":5000,\"loc_profile\":{\"profile\":\"is_watched\",\"freq\":3},"
                + "\"invites\":[{\"id\":\"x-1\",\"ticket_id\":\"T1\",\"status\":\"failed_to_send\",\"viewers\":3,\"last_view\":99},"
                + "{\"id\":\"x-2\"}]}}");

        assertEquals(77, reply.lastRefreshTime);
        assertEquals(5000, reply.postRate);
        assertEquals(3, reply.locationProfile.getProfile());
        assertEquals(3, reply.locationProfile.getFrequency());
        assertEquals(1, reply.invites.size());
        GInvitePrivate invite = reply.invites.at(0);
        assertEquals("X-1", invite.getCode());
        assertEquals("T1", invite.getTicketId());
        assertEquals(8, invite.getState());
        assertEquals(99, invite.getLastViewTime());
    }

    @Test
    public void errorReplyGivesTheServersErrorAndBadJsonNothing() {
        ExpireTicketResponse reply = parse(new ExpireTicketResponse(), "{\"result\":\"failure\",\"response\":null,"
                + "\"meta\":{\"time\":5,\"error\":\"incorrect_state\",\"error_detail\":\"ticket expired\"}}");

        assertEquals("failure", reply.result);
        assertEquals("incorrect_state", reply.error);
        assertEquals("ticket expired", reply.errorDetail);
        assertNull(JsonSerializer.toPrimitive("{\"result\":"));
        assertNull(JsonSerializer.toPrimitive("{\"a\":1} 2"));
    }
}
