/*
 * Test-only side of the message server stand-in for the wallet: beans a host earns from a peer's
 * gift (recorded as ChatHandlers records one), and what the server holds for a user: its coins,
 * beans and charge orders. Nothing in the app calls it.
 */
package com.code.stubs.server;

import java.util.ArrayList;
import java.util.List;

public final class WalletPeer {
    private final MessageServer server;

    public WalletPeer(MessageServer server) {
        this.server = server;
    }

    /** uid receives a gift worth beans from a peer named "Peer". */
    public void giftReceived(int uid, double beans) {
        synchronized (server.state) {
            server.state.beans(server.state.user(uid), beans, State.CATE_RECEIVE_GIFT, "{\"name\":\"Peer\"}");
        }
    }

    public double coins(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).diamonds;
        }
    }

    public double beans(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).beans;
        }
    }

    /** Lists the first-charge offer before the coin packs (true) or after them, by id (false). */
    public void offerFirst(boolean first) {
        synchronized (server.state) {
            server.state.products.sort((a, b) -> first && (a.cate == 4) != (b.cate == 4) ? (a.cate == 4 ? -1 : 1) : a.id - b.id);
        }
    }

    /** The ids of uid's charge orders, oldest first. */
    public List<Long> chargeOrders(int uid) {
        synchronized (server.state) {
            List<Long> ids = new ArrayList<>();
            for (State.ChargeOrder o : server.state.chargeOrders.values()) if (o.uid == uid) ids.add(o.id);
            return ids;
        }
    }
}
