// Stand-in for Easemob's EMMessage: a chat message held in memory (its kind, body, time and unread flag).
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE
	}

	private final Type mType;
	private final MessageBody mBody;
	private final long mMsgTime;
	private volatile boolean mUnread = true;

	EMMessage(Type type, MessageBody body, long msgTime) {
		mType = type;
		mBody = body;
		mMsgTime = msgTime;
	}

	public Type getType() {
		return mType;
	}

	public MessageBody getBody() {
		return mBody;
	}

	/** Milliseconds since the epoch. */
	public long getMsgTime() {
		return mMsgTime;
	}

	public boolean isUnread() {
		return mUnread;
	}

	public void setUnread(boolean unread) {
		mUnread = unread;
	}
}
