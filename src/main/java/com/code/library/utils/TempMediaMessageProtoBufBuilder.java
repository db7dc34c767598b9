/*
 * The chat codec. buildSingleMsgRecord turns a one-to-one message as the sender stores it
 * (ChatMessageBean, its content being the text, a MediaMsgBean JSON for pictures (status 1) and
 * videos (status 3), or a GiftBean JSON for gifts (status 8)) into the Message.Msg_record that goes
 * to the server. buildMediaBean does the reverse for the media part of a received record: it
 * returns the JSON that is stored as the message content and read back by
 * TempChatDataToInterfaceData.
 *
 * Media content on the wire: the UTF-8 JSON of MediaMsgBean.wireCopy() (loadHash, fileName, ext,
 * width, height, size, duration, sheetNum) for pictures and videos, the GiftBean JSON (id, url,
 * name, price, desc) for gifts; the record's url carries the file's load hash on the file server,
 * and its thumbnail the bytes of a small JPEG.
 */
package com.code.library.utils;

import android.text.TextUtils;

import batprotobuf.Media;
import batprotobuf.Message;

import com.code.library.bean.chatbean.MediaMsgBean;
import com.code.library.bean.nio.single.ChatMessageBean;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class TempMediaMessageProtoBufBuilder {
    private static final String TAG = "TempMediaMessageProtoBufBuilder";
    private static TempMediaMessageProtoBufBuilder instance;
    private final Gson gson;

    private TempMediaMessageProtoBufBuilder(Gson gson) {
        this.gson = gson != null ? gson : new Gson();
    }

    public static synchronized TempMediaMessageProtoBufBuilder getInstence(Gson gson) {
        if (instance == null) {
            instance = new TempMediaMessageProtoBufBuilder(gson);
        }
        return instance;
    }

    /**
     * Builds the record of one message. The status decides the form: 1 and 3 carry a media part
     * built from the MediaMsgBean JSON content, 8 a gift media part, anything else plain text.
     */
    public Message.Msg_record buildSingleMsgRecord(ChatMessageBean bean, int chatType) {
        Message.Msg_record.Builder builder = Message.Msg_record.newBuilder()
                .setMsgFp(nonNull(bean.getFp()))
                .setFrom(bean.getUid())
                .setTo(bean.getToUid())
                .setMsgType(chatType)
                .setSendTime(bean.getTime());
        int status = bean.getStatus();
        String content = nonNull(bean.getContent());
        if (status == 1 || status == 3) {
            MediaMsgBean media = gson.fromJson(content, MediaMsgBean.class);
            if (media == null) {
                media = new MediaMsgBean();
            }
            media.setMediaType(status);
            Media.Media_record.Builder mediaBuilder = Media.Media_record.newBuilder()
                    .setMediaType(status)
                    .setMediaContent(ByteString.copyFromUtf8(gson.toJson(media.wireCopy())))
                    .setUrl(nonNull(TextUtils.isEmpty(media.getLoadHash()) ? media.getUrl() : media.getLoadHash()))
                    .setEncrypted(media.isEncrypted());
            byte[] thumb = readFile(media.getThumbPath());
            if (thumb != null) {
                mediaBuilder.setThumbnail(ByteString.copyFrom(thumb));
            }
            builder.setMedia(mediaBuilder.build());
            builder.setDelAfterSecs(media.getDelAfterSecs());
        } else if (status == 8) {
            builder.setMedia(Media.Media_record.newBuilder()
                    .setMediaType(8)
                    .setMediaContent(ByteString.copyFromUtf8(content))
                    .build());
        } else {
            builder.setMsg(content);
        }
        return builder.build();
    }

    /**
     * Returns the content to store for a received media part: for pictures and videos the
     * MediaMsgBean JSON with the thumbnail (Base64), url and encryption flag of the record added;
     * for gifts and any other type the media content as text.
     */
    public String buildMediaBean(ByteString content, int mediaType, String thumbB64, int chatType, boolean isKf,
                                 String url, boolean encrypted) {
        String text = content == null ? "" : content.toStringUtf8();
        if (mediaType == 1 || mediaType == 3) {
            MediaMsgBean media = null;
            try {
                media = gson.fromJson(text, MediaMsgBean.class);
            } catch (Exception e) {
                LogUtil.e(TAG, "buildMediaBean::bad media content: " + e);
            }
            if (media == null) {
                media = new MediaMsgBean();
            }
            media.setMediaType(mediaType);
            media.setThumb(thumbB64);
            media.setUrl(url);
            if (TextUtils.isEmpty(media.getLoadHash())) {
                media.setLoadHash(url);
            }
            media.setEncrypted(encrypted);
            return gson.toJson(media);
        }
        return text;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static byte[] readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.e(TAG, "readFile::" + e);
            return null;
        }
    }
}
