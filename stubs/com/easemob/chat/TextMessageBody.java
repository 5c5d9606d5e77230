// Stand-in for Easemob's TextMessageBody: the text of a TXT message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String mMessage;

	TextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
