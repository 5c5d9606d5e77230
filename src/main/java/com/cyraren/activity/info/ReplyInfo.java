/*
 * Plain holder for a reply's acid, content and time, with further fields from BaseInfo. time is
 * kept as the text it was given and is never parsed into a date here.
 */
package com.cyraren.activity.info;

import com.library.info.BaseInfo;

/**
 * 活动评论的回复信息，由CommentInfo解析填充
 */
public class ReplyInfo extends BaseInfo {
    private int acid;
    private String content;
    private String time;

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
