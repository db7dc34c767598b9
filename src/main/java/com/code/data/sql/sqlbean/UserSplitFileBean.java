package com.code.data.sql.sqlbean;

/**
 * One piece of a file fetched from the file server (table USER_SPLIT_FILE): loadHash names the
 * whole file, index/perHash/sheetHash the piece, data its bytes, state its download state, msgFp
 * the chat message it belongs to and sum the number of pieces.
 */
public class UserSplitFileBean {

    private Long id;
    private String loadHash;
    private int type;
    private String perHash;
    private byte[] data;
    private int index;
    private String sheetHash;
    private int state;
    private String msgFp;
    private boolean isScreen;
    private int sum;

    public UserSplitFileBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPerHash() {
        return perHash;
    }

    public void setPerHash(String perHash) {
        this.perHash = perHash;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSheetHash() {
        return sheetHash;
    }

    public void setSheetHash(String sheetHash) {
        this.sheetHash = sheetHash;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsgFp() {
        return msgFp;
    }

    public void setMsgFp(String msgFp) {
        this.msgFp = msgFp;
    }

    public boolean getIsScreen() {
        return isScreen;
    }

    public void setIsScreen(boolean isScreen) {
        this.isScreen = isScreen;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
