/*
 * A plain, mutable parameter holder: each getter returns exactly what its setter stored, with no
 * checks, copies or defaults of its own. Unset fields keep Java's defaults (0, 0.0, false, null),
 * so a reader cannot tell an int never set from one set to 0. Byte arrays are kept by reference,
 * so changing an array after setting it also changes what a reader later gets.
 */
package com.code.library.bean.nio;

/**
 * The parameters of one request, handed from TcpRequestHelper to NettyMsgUtils, which packs
 * them into the request's protobuf message. Each request uses the few fields it needs; their
 * meaning depends on the request code.
 */
public class SrpBean {
    private String greet;
    private int with_type;
    private int with_id;
    /**
     * A count rather than an id; no lower bound is enforced, so a negative value is stored as
     * given.
     */
    private int remain_unread_count;
    /**
     * The only long among the numeric ids, so values past the int range fit here but not in
     * with_id or uid.
     */
    private long offset_id;
    private byte[] m1;
    private int fid;
    private String imei;
    /**
     * Typed as Object so a request can pass a value no other field fits; the reader must cast it,
     * and a wrong type only fails at that cast.
     */
    private Object object;
    private int uid;
    private int roomType;
    private byte[] a;
    private String languageType;
    private String email;
    private String phone;
    private String reqId;
    private String code;
    /**
     * Two untyped decimal slots; which quantity each holds depends on the request, and an unset
     * one reads as 0.0.
     */
    private double doubleData;
    private double doubleData2;
    /**
     * Stored as the caller gives it; no hashing or encoding is applied in this class.
     */
    private String password;
    private int endSeq;
    /**
     * Both booleans default to false, so an unset one reads the same as an explicit false.
     */
    private boolean agree;
    private boolean active;
    private int batId;
    private int agora_type;
    /**
     * Spelled avater in the field and its accessors; callers must use that spelling.
     */
    private String avater;
    private String fp;

    public String getGreet() {
        return greet;
    }

    public void setGreet(String greet) {
        this.greet = greet;
    }

    public int getWith_type() {
        return with_type;
    }

    public void setWith_type(int with_type) {
        this.with_type = with_type;
    }

    public int getWith_id() {
        return with_id;
    }

    public void setWith_id(int with_id) {
        this.with_id = with_id;
    }

    public int getRemain_unread_count() {
        return remain_unread_count;
    }

    public void setRemain_unread_count(int remain_unread_count) {
        this.remain_unread_count = remain_unread_count;
    }

    public long getOffset_id() {
        return offset_id;
    }

    public void setOffset_id(long offset_id) {
        this.offset_id = offset_id;
    }

    public byte[] getM1() {
        return m1;
    }

    public void setM1(byte[] m1) {
        this.m1 = m1;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Accepts any value, null included, without a type check.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public byte[] getA() {
        return a;
    }

    public void setA(byte[] a) {
        this.a = a;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getDoubleData() {
        return doubleData;
    }

    public void setDoubleData(double doubleData) {
        this.doubleData = doubleData;
    }

    public double getDoubleData2() {
        return doubleData2;
    }

    public void setDoubleData2(double doubleData2) {
        this.doubleData2 = doubleData2;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getEndSeq() {
        return endSeq;
    }

    public void setEndSeq(int endSeq) {
        this.endSeq = endSeq;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getBatId() {
        return batId;
    }

    public void setBatId(int batId) {
        this.batId = batId;
    }

    public int getAgora_type() {
        return agora_type;
    }

    public void setAgora_type(int agora_type) {
        this.agora_type = agora_type;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }
}
