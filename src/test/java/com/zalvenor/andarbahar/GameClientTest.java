package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/** The client's own replies, as they reach JR.handler, when its server goes away or cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class GameClientTest extends AppHarness {

    @Test
    public void unreachableServerGives2003AndAServerGoingAwayGives2005() throws Exception {
        // Port 0 lets the system pick a free port. Stopping this server during the 2005 fetch
        // leaves nothing listening, so the next connect gets 2003.
        GameServer gone = new GameServer(0).start();
        app.baseUrl = gone.url() + "/";
        Players.fetch(1001, app.gameClient::proceed);
        // In both failures the payload that reaches the handler is "null".
        assertEquals("null", Players.fetch(2005, gone::stop));
        assertEquals("null", Players.fetch(2003, app.gameClient::proceed));
    }
}
