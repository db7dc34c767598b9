/*
 * Plain holder for install campaign fields, each with one getter and one setter and no other
 * logic. AppId is static and not final, so it is shared across the program and can be reassigned
 * at runtime.
 */
package com.code.library.bean;

/**
 * The install campaign details kept as JSON (SPUserUtils cpsInfo) and sent with the first
 * sign-in as Base.CpsParams.
 */
public class CpsBean {
    /** The app id the server knows this app by. */
    public static int AppId = 3;

    /**
     * Defaults to 0 when no value is set, while the String fields below default to null.
     */
    private int channel_id;
    /**
     * The underscored names stay as they are so the JSON kept in cpsInfo can use the same keys.
     */
    private String media_source;
    private String landing_page_id;
    private String utm_source;
    private String utm_medium;
    private String utm_campaign;
    private String utm_term;
    private String utm_content;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getMedia_source() {
        return media_source;
    }

    public void setMedia_source(String media_source) {
        this.media_source = media_source;
    }

    public String getLanding_page_id() {
        return landing_page_id;
    }

    public void setLanding_page_id(String landing_page_id) {
        this.landing_page_id = landing_page_id;
    }

    public String getUtm_source() {
        return utm_source;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public String getUtm_medium() {
        return utm_medium;
    }

    public void setUtm_medium(String utm_medium) {
        this.utm_medium = utm_medium;
    }

    public String getUtm_campaign() {
        return utm_campaign;
    }

    public void setUtm_campaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
    }

    public String getUtm_term() {
        return utm_term;
    }

    public void setUtm_term(String utm_term) {
        this.utm_term = utm_term;
    }

    public String getUtm_content() {
        return utm_content;
    }

    public void setUtm_content(String utm_content) {
        this.utm_content = utm_content;
    }
}
