/*
 * Plain holder with no parsing of its own: an int image value, a text, a type string and a
 * selected flag, all read and written through accessors. It extends ImageAble, so it can also
 * carry an image URL.
 */
package com.cyraren.training.info;

import com.library.image.ImageAble;

public class ChangeShowInfo extends ImageAble {
    private int imgResourse;
    private String textStr;
    /**
     * Defaults to false until setSelect is called.
     */
    private boolean select;
    private String typeStr;
    public int getImgResourse() {
        return imgResourse;
    }

    public void setImgResourse(int imgResourse) {
        this.imgResourse = imgResourse;
    }

    public String getTextStr() {
        return textStr;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }
}
