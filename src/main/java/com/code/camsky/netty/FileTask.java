/*
 * Carries at most one request at a time, held in mCurrent, over one connection to the file server.
 * An open channel is reused for the next request; otherwise a new connection is made and the
 * request is written once it connects. Replies, drops and errors arrive on the Netty event loop
 * through the inner handler, while insertTask runs on the caller's thread. Each path that ends a
 * request clears mCurrent before it calls the screen and the looper, so the task already reads as
 * idle when they hear of it. The released flag marks a deliberate close, so it is not mistaken for
 * a dropped connection.
 */
package com.code.camsky.netty;

import android.content.Context;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.data.sql.sqlbean.UserSplitFileBean;
import com.code.data.sql.sqlhelper.UserSplitFileHelper;
import com.code.library.MyConfig;
import com.code.library.bean.requestbean.RequestFileBean;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import batprotobuf.Base;
import com.google.protobuf.ByteString;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

/**
 * One worker of a file looper: it holds a connection to the file server and carries one request
 * (RequestFileBean, "file" codes 18-21) at a time. It asks its looper for work when idle
 * (checkDataQueue), reports a reply (taskComplete), a request lost with a dropped connection
 * (taskError, to send again) and a request the server or the connection refused (taskFail). The
 * screen registered for the request's fp with MainFileTask hears Success or FileError; a download
 * (find, then each sheet) is complete, with its file's path, once its last sheet is in.
 */
public class FileTask {
    private static final String TAG = "FileTask";

    public interface ITaskListener {
        void checkDataQueue(FileTask task);

        void taskComplete(FileTask task);

        void taskError(RequestFileBean bean);

        void taskFail(String fp);
    }

    private final Context mContext;
    private final NioEventLoopGroup mNioEventLoopGroup;
    private final ITaskListener mListener;
    private final String mTaskFp;
    /**
     * Null means idle. fail and onReply compare against this field, so late callbacks for a
     * request that has already ended are ignored.
     */
    private volatile RequestFileBean mCurrent;
    private volatile Channel mChannel;
    /**
     * Set only by closeConnectAndRelease, so the channelInactive caused by that close does not
     * hand the request back through taskError.
     */
    private volatile boolean released;

    public FileTask(Context context, NioEventLoopGroup nioEventLoopGroup, ITaskListener listener, String fp) {
        this.mContext = context;
        this.mNioEventLoopGroup = nioEventLoopGroup;
        this.mListener = listener;
        this.mTaskFp = fp;
    }

    /** New requests are queued: an idle task asks for one. */
    public void notifyDataChange() {
        // A busy task ignores the notice; only an idle task asks the looper for work.
        if (mCurrent == null) {
            mListener.checkDataQueue(this);
        }
    }

    /** 1 while a request is on its way, else 0. */
    public int getTaskSize() {
        return mCurrent == null ? 0 : 1;
    }

    public String getmTaskFp() {
        return mTaskFp;
    }

    /**
     * Overwrites mCurrent without checking it, so this should be given a request only while
     * getTaskSize is 0. The request is written on the live channel if there is one, or after a new
     * connection succeeds.
     */
    public void insertTask(RequestFileBean bean) {
        if (bean == null) {
            return;
        }
        mCurrent = bean;
        // Clearing the flag means that a later drop of this connection is again reported as
        // taskError.
        released = false;
        Channel channel = mChannel;
        if (channel != null && channel.isActive()) {
            write(channel, bean);
        } else {
            connect(bean);
        }
    }

    public void closeConnectAndRelease() {
        // The flag is set and mCurrent cleared before the close, so the resulting channelInactive,
        // a late reply and a late write failure all end silently.
        released = true;
        mCurrent = null;
        Channel channel = mChannel;
        mChannel = null;
        if (channel != null) {
            channel.close();
        }
    }

    private void connect(final RequestFileBean bean) {
        // The system properties camsky.file.host and camsky.file.port override the address;
        // otherwise the host is the file IP at MainService's current connect index.
        String host = System.getProperty("camsky.file.host", MyConfig.fileIpList[MainService.getConnect_index()]);
        int port = Integer.getInteger("camsky.file.port", MyConfig.RELEASE_FILE_PORT);
        LogUtil.d(TAG, "connect::task " + mTaskFp + " to " + host + ":" + port);
        Bootstrap b = new Bootstrap();
        b.group(mNioEventLoopGroup);
        b.channel(NioSocketChannel.class);
        b.option(ChannelOption.TCP_NODELAY, true);
        // A connection attempt that takes longer than 5000 ms ends in the failure branch as
        // "connect error".
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) {
                ByteBuf delimiter = Unpooled.copiedBuffer("+-*/".getBytes(StandardCharsets.UTF_8));
                socketChannel.pipeline().addLast(new DelimiterBasedFrameDecoder(41943040, delimiter));
                socketChannel.pipeline().addLast(new FileChannelHandler());
            }
        });
        b.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    // The channel is stored only after a successful connect, so the next
                    // insertTask can reuse it.
                    mChannel = future.channel();
                    write(mChannel, bean);
                } else {
                    LogUtil.d(TAG, "connect::failed " + future.cause());
                    fail(bean, "connect error");
                }
            }
        });
    }

    /**
     * If packing throws or yields no bytes, the request fails as "pack error" and nothing is
     * written. A failed write fails it as "send error". A successful write does not end the
     * request; only a reply, a failure or a drop does.
     */
    private void write(Channel channel, final RequestFileBean bean) {
        byte[] data = null;
        try {
            data = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson())
                    .NewDataPackaging(mContext, bean, "file", bean.getRequestCode(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null || data.length == 0) {
            fail(bean, "pack error");
            return;
        }
        channel.writeAndFlush(Unpooled.wrappedBuffer(data)).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    LogUtil.d(TAG, "write::failed " + future.cause());
                    fail(bean, "send error");
                }
            }
        });
    }

    /** The request cannot go: its fp is dropped from the queue and the task moves on. */
    private void fail(RequestFileBean bean, String why) {
        // Each request ends at most once. For example, after channelInactive has handed the bean
        // to taskError, a write failure for it arriving later finds mCurrent changed and returns.
        if (mCurrent != bean) {
            return;
        }
        mCurrent = null;
        // The order is FileError to the screen first, then taskFail with the fp, then
        // taskComplete, which frees the task.
        MainFileTask.FileListener fileListener = MainFileTask.getFileListener(bean.getMsgFp());
        if (fileListener != null) {
            fileListener.FileError(bean.getMsgFp(), why);
        }
        mListener.taskFail(bean.getMsgFp());
        mListener.taskComplete(this);
    }

    private void onReply(Object packageModel, int state, String inCode) {
        RequestFileBean bean = mCurrent;
        LogUtil.d(TAG, "onReply::state is: " + state + " and inCode is: " + inCode);
        // A reply that arrives with nothing in flight, for example after a release, is dropped.
        if (bean == null) {
            return;
        }
        switch (inCode) {
            case NettyMsgUtils.CRC_RES_FIND_FILE:
            case NettyMsgUtils.CRC_RES_GET_FILE:
                try {
                    // A parse error or a sheet hash mismatch in download makes the request fail as
                    // "bad file reply", and the break skips the success path.
                    download(bean, inCode, ((Base.Bat_data) packageModel).getData());
                } catch (Exception e) {
                    LogUtil.d(TAG, "onReply::" + e);
                    fail(bean, "bad file reply");
                    break;
                }
                // fall through: the request is answered
            case NettyMsgUtils.CRC_RES_UP_FILE:
            case NettyMsgUtils.CRC_RES_DEL_FILE:
                // Plain acknowledgements and parsed download replies both end here as Success
                // carrying the bean.
                mCurrent = null;
                MainFileTask.FileListener fileListener = MainFileTask.getFileListener(bean.getMsgFp());
                if (fileListener != null) {
                    fileListener.Success(bean.getMsgFp(), bean);
                }
                mListener.taskComplete(this);
                break;
            case NettyMsgUtils.CRC_ERR:
                fail(bean, "server error");
                break;
            // Any other code leaves the request in flight until a later reply, a failure or a
            // drop.
            default:
                break;
        }
    }

    /**
     * A download: the found file's sheets are each asked for; each sheet that comes is kept
     * (UserSplitFileHelper, state 1) and the last one joins them into the file, whose path the
     * request then carries as complete.
     */
    private void download(RequestFileBean bean, String inCode, ByteString data) throws Exception {
        // A find reply lists the file's sheet hashes, and one getFile request is queued per sheet.
        // For example, 3 hashes queue indices 0, 1 and 2, each with a total of 3. The find request
        // itself then succeeds without a file.
        if (NettyMsgUtils.CRC_RES_FIND_FILE.equals(inCode)) {
            batprotobuf.File.res_find_file found = batprotobuf.File.res_find_file.parseFrom(data);
            for (int i = 0; i < found.getSheetHashesCount(); i++) {
                TcpRequestHelper.getInstance().getFile(bean.getMsgFp(), bean.getLoadHash(), i, found.getSheetHashes(i),
                        found.getSheetHashesCount());
            }
            return;
        }
        batprotobuf.File.res_get_file sheet = batprotobuf.File.res_get_file.parseFrom(data);
        byte[] bytes = sheet.getSheetData().toByteArray();
        // The sheet bytes are hashed to MD5 hex and compared, ignoring case, with the hash the
        // sheet carries. A mismatch throws, and onReply then fails the request.
        if (!TempChatSenderManagement.md5Hex(bytes).equalsIgnoreCase(sheet.getSheetHash())) {
            throw new IllegalStateException("sheet " + sheet.getSheetId() + " does not match its hash");
        }
        // The lock is class-wide because sheets of one file can reach several FileTask instances
        // on different connections. Only one of them at a time stores a sheet, counts the stored
        // sheets and joins the file.
        synchronized (FileTask.class) {
            UserSplitFileHelper helper = UserSplitFileHelper.getInstence();
            helper.insertPerFile(TAG, bean.getLoadHash(), bean.getRequestType(), sheet.getSheetHash(), bytes,
                    sheet.getSheetId(), sheet.getSheetHash(), 1, bean.getMsgFp(), false, bean.getFileTotal());
            // The map is keyed by sheet index, so the sheets are written in index order whatever
            // order they arrived in. For example, sheets arriving as 2, 0, 1 are written as 0, 1,
            // 2.
            java.util.TreeMap<Integer, byte[]> pieces = new java.util.TreeMap<>(); // a sheet asked for twice counts once
            for (UserSplitFileBean piece : helper.qureyAllCompletePerFile(bean.getLoadHash(), 1)) {
                pieces.put(piece.getIndex(), piece.getData());
            }
            // Until the count reaches getFileTotal, the request ends as Success without a path.
            // For example, with a total of 3 and 2 sheets stored, this returns here.
            if (pieces.size() < bean.getFileTotal()) {
                return;
            }
            // The joined file is named by its load hash in the app's files directory, so rejoining
            // the same hash overwrites it.
            java.io.File file = new java.io.File(mContext.getFilesDir(), bean.getLoadHash());
            try (FileOutputStream os = new FileOutputStream(file)) {
                for (byte[] piece : pieces.values()) {
                    os.write(piece);
                }
            }
            bean.setFilepath(file.getPath());
            bean.setDownLoadComplete(true);
        }
    }

    private class FileChannelHandler extends ChannelHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            // msg is one frame from the decoder. This handler is last in the pipeline, so it
            // releases the frame itself, in finally, even when parsing throws.
            ByteBuf buf = (ByteBuf) msg;
            try {
                byte[] data = new byte[buf.readableBytes()];
                buf.readBytes(data);
                NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).NewDataParsing(data,
                        new NettyMsgUtils.CodeListener() {
                            @Override
                            public void Listener(Object packageModel, int state, String CRC_ID) {
                                onReply(packageModel, state, CRC_ID);
                            }
                        });
            } catch (Exception e) {
                // A parse error is only printed, and the request stays in flight.
                e.printStackTrace();
            } finally {
                buf.release();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            LogUtil.d(TAG, "exceptionCaught::" + cause.getMessage());
            // Closing the channel leads to channelInactive, which returns the current request to
            // the looper.
            ctx.close();
        }

        /** A dropped connection loses the request on its way: the looper sends it again. */
        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // mChannel is cleared only if it is this channel, so a late close of an older
            // connection cannot clear a newer one.
            if (mChannel == ctx.channel()) {
                mChannel = null;
            }
            RequestFileBean bean = mCurrent;
            // After a deliberate close nothing is reported. A drop instead clears the request and
            // hands it to taskError to be sent again, and the screen hears no FileError.
            if (!released && bean != null) {
                mCurrent = null;
                mListener.taskError(bean);
            }
        }
    }
}
