/*
 * Test-only side of the message server stand-in for report and block: the other account a test
 * reports or blocks, and what the server holds: the reports it took and who has blocked whom.
 * Nothing in the app calls it.
 */
package com.code.stubs.server;

import java.util.ArrayList;
import java.util.List;

public final class ReportPeer {
    private final MessageServer server;

    public ReportPeer(MessageServer server) {
        this.server = server;
    }

    /** An account signed in to with third_login {cate 1, token}; returns its uid. */
    public int user(String token, String nickname) {
        synchronized (server.state) {
            State.User u = server.state.newUser("1:" + token);
            u.nickname = nickname;
            return u.uid;
        }
    }

    /** The reports taken so far, oldest first, as AccountHandlers records them. */
    public List<String> reports() {
        synchronized (server.state) {
            return new ArrayList<>(server.state.reports);
        }
    }

    public boolean blocked(int uid, int by) {
        synchronized (server.state) {
            return server.state.user(by).blocked.contains(uid);
        }
    }
}
