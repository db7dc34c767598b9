/*
 * Sends the user's one-to-one messages. Each message is first stored (source type 1, state 3
 * "sending"), which puts it in the open chat at once through TempChatMessageHelper's DataChange,
 * then goes out:
 * - text: as a chat record (TcpRequestHelper.sendTempChat with the ChatMessageBean JSON, which
 *   NettyMsgUtils turns into a Msg_record through TempMediaMessageProtoBufBuilder);
 * - picture / video: sendImageStepOne / sendVideoStepOne store it, addRquestTask uploads the file
 *   to the file server in sheets (TcpRequestHelper.upFile through MainFileTask; the percent goes
 *   to the chat through TempChatMessageHelper.updateProgress) and, when every sheet is up, sends
 *   the record whose media part names the file by its load hash;
 * - gift: first as a send_gift request (TcpRequestHelper.sendGift) with the message's fp, which
 *   the server answers (a7778c80) once it has taken the coins; then, paid, as a chat record with a
 *   gift media part (type 8, the GiftBean JSON), which the server passes on to the peer.
 * Each request waits in TempMessageLoopThread for the server's ack; the record's ack marks the
 * message sent (state 1); no ack in time marks it failed (state 2), as does a failed upload. A
 * failed message can be sent again with ResendMessage.
 */
package com.code.camsky.netty;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.data.utils.ShowTimeUtils;
import com.code.library.bean.chatbean.GiftBean;
import com.code.library.bean.chatbean.MediaMsgBean;
import com.code.library.bean.nio.single.ChatMessageBean;
import com.code.library.bean.nio.single.ChatMessageHelperBean;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.TimeUtils;
import com.code.library.utils.UUIDGenerator;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TempChatSenderManagement {
    private static final String TAG = "TempChatSenderManagement";
    /** Size of one uploaded sheet. */
    static final int SHEET_SIZE = 64 * 1024;
    /** Send states of a stored message. */
    public static final int STATE_SENT = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_SENDING = 3;

    private static final TempChatSenderManagement instance = new TempChatSenderManagement();
    private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    /** Sheets still to be confirmed, per message fp being uploaded. */
    private final ConcurrentHashMap<String, Upload> uploads = new ConcurrentHashMap<>();

    public static TempChatSenderManagement getInstance() {
        return instance;
    }

    private TempChatSenderManagement() {
    }

    private Gson gson() {
        Gson gson = Iapplication.getInstance().getmGson();
        return gson != null ? gson : new Gson();
    }

    /** Builds the message of the user to fid, with a new fp and the current time. */
    private ChatMessageBean newMessage(int fid, int status, String content) {
        ChatMessageBean bean = new ChatMessageBean();
        bean.setFp(UUIDGenerator.getUUID());
        bean.setUid(SPUserUtils.getInstance().getUid());
        bean.setToUid(fid);
        bean.setStatus(status);
        bean.setContent(content);
        bean.setTime(TimeUtils.getCurrentTime());
        bean.setChat_type(1);
        return bean;
    }

    /** Stores the message as sending; the open chat shows it through DataChange. */
    private void store(ChatMessageBean bean) {
        ChatMessageHelperBean helper = new ChatMessageHelperBean();
        helper.setChatMessageBean(bean);
        helper.setReceived(false);
        helper.setOffline(false);
        helper.setIs_remain_offline(false);
        helper.setSourceType(1);
        helper.setState(STATE_SENDING);
        helper.setChatType(1);
        helper.setShowTime(ShowTimeUtils.isShowTime(bean.getToUid(), 1, bean.getTime()));
        TempChatMessageHelper.getSingleton().insertData(false, helper);
    }

    public ChatMessageBean sendText(int fid, String text) {
        ChatMessageBean bean = newMessage(fid, 0, text);
        store(bean);
        sendRecord(bean);
        return bean;
    }

    /**
     * Stores an own picture message (status 1) and returns it; addRquestTask then uploads and
     * sends it. size is in KB (0: taken from the file).
     */
    public ChatMessageBean sendImageStepOne(int fid, int width, int height, String path, String thumbPath,
                                            String name, String ext, int size, boolean encrypted, int delAfterSecs) {
        MediaMsgBean media = new MediaMsgBean();
        media.setMediaType(1);
        media.setWidth(width);
        media.setHeight(height);
        media.setLocalPath(path);
        media.setSourcePath(path);
        media.setThumbPath(thumbPath);
        media.setFileName(name);
        media.setExt(ext);
        media.setSize(size > 0 ? size : fileSizeKb(path));
        media.setEncrypted(encrypted);
        media.setDelAfterSecs(delAfterSecs);
        ChatMessageBean bean = newMessage(fid, 1, gson().toJson(media));
        store(bean);
        return bean;
    }

    /**
     * Stores an own video message (status 3) and returns it; addRquestTask then uploads and sends
     * it. The compressed copy is sent when it exists, else the original; the still shown in the
     * rows is made from the video.
     */
    public ChatMessageBean sendVideoStepOne(int fid, int width, int height, String compressPath, String path,
                                            String name, String ext, long sizeKb, int durationSecs, boolean encrypted) {
        String local = !TextUtils.isEmpty(compressPath) && new File(compressPath).exists() ? compressPath : path;
        MediaMsgBean media = new MediaMsgBean();
        media.setMediaType(3);
        media.setWidth(width);
        media.setHeight(height);
        media.setLocalPath(local);
        media.setSourcePath(path);
        media.setThumbPath(makeVideoThumbnail(local, name));
        media.setFileName(name);
        media.setExt(ext);
        media.setSize(sizeKb);
        media.setDuration(durationSecs);
        media.setEncrypted(encrypted);
        ChatMessageBean bean = newMessage(fid, 3, gson().toJson(media));
        store(bean);
        return bean;
    }

    /** Uploads the file of a stored picture or video message, then sends its record. */
    public void addRquestTask(ChatMessageBean bean) {
        if (bean == null) {
            return;
        }
        uploadExecutor.execute(() -> upload(bean));
    }

    /** Sends a gift chosen in ChooseGiftActivity (giftInfo: GiftBean JSON) to fid. */
    public void sendGift(int fid, String giftInfo) {
        if (TextUtils.isEmpty(giftInfo)) {
            return;
        }
        GiftBean gift = gson().fromJson(giftInfo, GiftBean.class);
        if (gift == null) {
            return;
        }
        ChatMessageBean bean = newMessage(fid, 8, giftInfo);
        store(bean);
        sendGiftRequest(bean, gift);
    }

    /**
     * Sends a failed message again: its row is stored anew (same fp, current time), so it comes back
     * to the chat as a new sending row, and it goes out the way it first did.
     */
    public void ResendMessage(String fp) {
        TempChatMessageBean old = TempChatMessageHelper.getSingleton().getOneMessage(fp);
        if (old == null) {
            LogUtil.e(TAG, "ResendMessage::no message " + fp);
            return;
        }
        TempChatMessageHelper.getSingleton().deletOneMessage(fp);
        ChatMessageBean bean = new ChatMessageBean();
        bean.setFp(old.getFp());
        bean.setUid(old.getUid());
        bean.setToUid(old.getToUid());
        bean.setStatus(old.getStatus());
        bean.setContent(old.getContent());
        bean.setTime(TimeUtils.getCurrentTime());
        bean.setChat_type(1);
        store(bean);
        switch (old.getStatus()) {
            case 1:
            case 3:
                addRquestTask(bean);
                break;
            case 8:
                GiftBean gift = gson().fromJson(old.getContent(), GiftBean.class);
                if (gift != null) {
                    sendGiftRequest(bean, gift);
                }
                break;
            default:
                sendRecord(bean);
                break;
        }
    }

    /** Marks a record failed when its ack does not come in time, sent when it comes. */
    private final TempMessageLoopThread.ITimeOutListener recordAckListener = new TempMessageLoopThread.ITimeOutListener() {
        @Override
        public void timeOut(String fp, int type) {
            fail(fp);
        }

        @Override
        public void received(String fp, int type) {
            TempChatMessageHelper.getSingleton().updateState(fp, STATE_SENT);
        }
    };

    /** Gifts waiting for the server's payment ack, by fp. */
    private final ConcurrentHashMap<String, ChatMessageBean> unpaidGifts = new ConcurrentHashMap<>();

    /** A paid gift goes on as its chat record; an unpaid one (no ack in time) fails. */
    private final TempMessageLoopThread.ITimeOutListener giftAckListener = new TempMessageLoopThread.ITimeOutListener() {
        @Override
        public void timeOut(String fp, int type) {
            unpaidGifts.remove(fp);
            fail(fp);
        }

        @Override
        public void received(String fp, int type) {
            ChatMessageBean bean = unpaidGifts.remove(fp);
            if (bean != null) {
                sendRecord(bean);
            }
        }
    };

    private void sendRecord(ChatMessageBean bean) {
        TempMessageLoopThread.getInstance().addReceivedHz(bean.getFp(), 1, recordAckListener);
        TcpRequestHelper.getInstance().sendTempChat(gson().toJson(bean));
    }

    private void sendGiftRequest(ChatMessageBean bean, GiftBean gift) {
        unpaidGifts.put(bean.getFp(), bean);
        TempMessageLoopThread.getInstance().addReceivedHz(bean.getFp(), 1, giftAckListener);
        TcpRequestHelper.getInstance().sendGift(bean.getToUid(), gift.getId(), 1, bean.getFp());
    }

    private void fail(String fp) {
        TempChatMessageHelper.getSingleton().updateState(fp, STATE_FAIL);
    }

    /* ------------------------------------ upload ------------------------------------ */

    /** The sheets of one file being uploaded and the message sent when they are all up. */
    private static class Upload {
        final ChatMessageBean bean;
        final int total;
        int done;

        Upload(ChatMessageBean bean, int total) {
            this.bean = bean;
            this.total = total;
        }
    }

    private void upload(ChatMessageBean bean) {
        String fp = bean.getFp();
        try {
            MediaMsgBean media = gson().fromJson(bean.getContent(), MediaMsgBean.class);
            File file = media == null || TextUtils.isEmpty(media.getLocalPath()) ? null : new File(media.getLocalPath());
            if (file == null || !file.isFile()) {
                LogUtil.e(TAG, "upload::no file for " + fp);
                fail(fp);
                return;
            }
            byte[] bytes = readAll(file);
            List<byte[]> sheets = new ArrayList<>();
            for (int start = 0; start < bytes.length || sheets.isEmpty(); start += SHEET_SIZE) {
                int end = Math.min(bytes.length, start + SHEET_SIZE);
                byte[] sheet = new byte[end - start];
                System.arraycopy(bytes, start, sheet, 0, sheet.length);
                sheets.add(sheet);
            }
            String loadHash = md5Hex(bytes);
            media.setLoadHash(loadHash);
            media.setSheetNum(sheets.size());
            if (media.getSize() <= 0) {
                media.setSize(Math.max(1, bytes.length / 1024));
            }
            bean.setContent(gson().toJson(media));
            TempChatMessageBean row = TempChatMessageHelper.getSingleton().getOneMessage(fp);
            if (row != null) {
                row.setContent(bean.getContent());
                TempChatMessageHelper.getSingleton().upData(row);
            }
            uploads.put(fp, new Upload(bean, sheets.size()));
            MainFileTask.setFileListener(fp, uploadListener);
            for (int i = 0; i < sheets.size(); i++) {
                TcpRequestHelper.getInstance().upFile(fp, loadHash, i, sheets.size(), md5Hex(sheets.get(i)), sheets.get(i));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "upload::" + e);
            uploads.remove(fp);
            fail(fp);
        }
    }

    /** Counts the confirmed sheets of each upload; the last one sends the message. */
    private final MainFileTask.FileListener uploadListener = new MainFileTask.FileListener() {
        @Override
        public void Success(String fp, Object info) {
            Upload upload = uploads.get(fp);
            if (upload == null) {
                return;
            }
            boolean complete;
            synchronized (upload) {
                upload.done++;
                complete = upload.done >= upload.total;
            }
            TempChatMessageHelper.getSingleton().updateProgress(fp, Math.min(1.0, (double) upload.done / upload.total));
            if (complete && uploads.remove(fp) != null) {
                MainFileTask.closeFileListener(fp);
                sendRecord(upload.bean);
            }
        }

        @Override
        public void FileError(String fp, Object info) {
            LogUtil.e(TAG, "upload error fp " + fp + ": " + info);
            if (uploads.remove(fp) != null) {
                MainFileTask.closeFileListener(fp);
                fail(fp);
            }
        }
    };

    private static long fileSizeKb(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return Math.max(1, new File(path).length() / 1024);
    }

    /** A small JPEG still of the video in the app's cache, or null when none can be made. */
    private static String makeVideoThumbnail(String videoPath, String name) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        try {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame == null) {
                return null;
            }
            Context context = Iapplication.getInstance();
            File out = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + "_" + name + ".jpg");
            try (FileOutputStream os = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 60, os);
            }
            return out.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG, "makeVideoThumbnail::" + e);
            return null;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return bytes;
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return UUIDGenerator.getUUID();
        }
    }
}
