// Stand-in for Easemob's MessageBody: the body of an EMMessage, which the app casts to TextMessageBody.
package com.easemob.chat;

public abstract class MessageBody {
}
