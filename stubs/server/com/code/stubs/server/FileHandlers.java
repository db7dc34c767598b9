/*
 * Stand-in for the app's file server (netty/FileTask's peer), answered by the message server
 * stand-in itself: the file connection speaks the same framing and crypto with the session's auth
 * key, so the app reaches it with camsky.file.host/port set to the message server's address. A
 * signed-in user uploads a file sheet by sheet under its load hash (each sheet checked against its
 * MD5), and anyone signed in can list a file's sheets, fetch them one by one, or remove the file.
 */
package com.code.stubs.server;

import batprotobuf.File;
import com.code.stubs.server.MessageServer.Fail;
import com.google.protobuf.ByteString;

import java.security.MessageDigest;
import java.util.TreeMap;

final class FileHandlers {
    static final int UP = 0xb0000003, GET = 0xb0000005, DEL = 0xb0000007, FIND = 0xb0000009;

    private FileHandlers() {
    }

    static boolean isFile(int crc) {
        return crc == UP || crc == GET || crc == DEL || crc == FIND;
    }

    static void register(MessageServer s) {
        State st = s.state;

        s.on(UP, r -> {
            r.user();
            File.req_up_file q = File.req_up_file.parseFrom(r.data);
            byte[] data = q.getSheetData().toByteArray();
            if (q.getLordHash().isEmpty() || !md5(data).equalsIgnoreCase(q.getSheetHash())) throw new Fail(400, "sheet does not match its hash");
            st.files.computeIfAbsent(q.getLordHash(), k -> new TreeMap<>()).put(q.getSheetId(), data);
            r.reply(0xb0000004, File.res_up_file.newBuilder().setLordHash(q.getLordHash()).setSheetId(q.getSheetId()).build());
        });

        s.on(FIND, r -> {
            r.user();
            String hash = File.req_find_file.parseFrom(r.data).getLordHash();
            File.res_find_file.Builder b = File.res_find_file.newBuilder().setLordHash(hash);
            for (byte[] sheet : sheets(st, hash).values()) b.addSheetHashes(md5(sheet));
            r.reply(0xb000000a, b.build());
        });

        s.on(GET, r -> {
            r.user();
            File.req_get_file q = File.req_get_file.parseFrom(r.data);
            byte[] sheet = sheets(st, q.getLordHash()).get(q.getSheetId());
            if (sheet == null) throw new Fail(404, "no such sheet");
            r.reply(0xb0000006, File.res_get_file.newBuilder().setLordHash(q.getLordHash()).setSheetId(q.getSheetId())
                    .setSheetHash(md5(sheet)).setSheetData(ByteString.copyFrom(sheet)).build());
        });

        s.on(DEL, r -> {
            r.user();
            String hash = File.req_del_file.parseFrom(r.data).getLordHash();
            if (st.files.remove(hash) == null) throw new Fail(404, "no such file");
            r.reply(0xb0000008, File.res_del_file.newBuilder().setLordHash(hash).build());
        });
    }

    private static TreeMap<Integer, byte[]> sheets(State st, String hash) throws Fail {
        TreeMap<Integer, byte[]> sheets = st.files.get(hash);
        if (sheets == null) throw new Fail(404, "no such file");
        return sheets;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
