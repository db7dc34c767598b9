package com.code.camsky.bean;

/**
 * One entry of a "code*name" list (report reasons): its position, its numeric code as text and its
 * label, which is also what a picker shows.
 */
public class CountryBean {
    private int id;
    private String countryNumber;
    private String countryName;

    public CountryBean(int id, String countryNumber, String countryName) {
        this.id = id;
        this.countryNumber = countryNumber;
        this.countryName = countryName;
    }

    public int getId() {
        return id;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPickerViewText() {
        return countryName;
    }
}
