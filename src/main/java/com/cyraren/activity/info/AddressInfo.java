/*
 * Holds one address-search history row: the address text plus its latitude and longitude, both
 * kept as strings rather than numbers, with image data inherited from ImageAble.
 */
package com.cyraren.activity.info;

import com.library.image.ImageAble;

/**
 * 地址信息，地址搜索历史的一行
 */
public class AddressInfo extends ImageAble {
    private String address;
    private String lat;
    private String lng;

    public AddressInfo() {
    }

    /**
     * Fills all three fields at once; the no-argument constructor leaves them null for the setters
     * to fill.
     */
    public AddressInfo(String address, String lat, String lng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
