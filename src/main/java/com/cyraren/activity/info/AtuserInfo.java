/*
 * Holds a mentioned user's numeric urid and nickname, with the avatar carried in the image data
 * inherited from ImageAble.
 */
package com.cyraren.activity.info;

import com.library.image.ImageAble;

/**
 * 评论中@的用户信息，头像放在图片信息里
 */
public class AtuserInfo extends ImageAble {
    private int urid;
    private String nickname;

    public void setUrid(int urid) {
        this.urid = urid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
