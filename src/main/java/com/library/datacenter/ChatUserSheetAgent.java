/*
 * Pageable agent for chat user lists that merges server data with the local conversations from
 * HXSDKHelper. DataRequest picks the server list by DataType (1205, 1206 or 1240). Parser fills a
 * ChatUserSheetInfo and then, for 1240 with type 1 and for 1205, rebuilds the list against
 * loadConversationsWithRecentChat(1), attaching each matching conversation to its user. A user
 * matches a conversation when its imid equals the conversation's user name. The search key holds
 * only DataType.
 */
package com.library.datacenter;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.DateUtils;
import com.library.communication.RemoteServer;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.cyraren.user.info.ChatUserInfo;
import com.cyraren.user.info.ChatUserSheetInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatUserSheetAgent extends PageableAgent {

    @Override
    protected ChatUserSheetInfo CreateTmpData() {
        return new ChatUserSheetInfo();
    }

    @Override
    protected boolean Parser(String databuf, ListPageAble<?> result,
                             MapCache cache) {
        ChatUserSheetInfo chatUserSheetInfo = (ChatUserSheetInfo)result;
        boolean result1 = ChatUserSheetInfo.parser(databuf, chatUserSheetInfo);
        // This post-processing runs whatever parser returned, and parser's result is still the
        // method's return value.
        int dateType = (Integer) cache.get("DataType");
        if(1240==dateType){
            int type = (Integer) cache.get("type");
            // Only type 1 is rebuilt; any other type keeps the parsed list unchanged.
            if(1 == type){
                List<ChatUserInfo> objects = new ArrayList<ChatUserInfo>();
                List<EMConversation> allConversations = HXSDKHelper.getInstance().loadConversationsWithRecentChat(1);
                boolean hasNewMsg = false;
                // keep only the users that have a conversation, in conversation order
                for (int i = 0; i < allConversations.size(); i++) {
                    EMConversation item = allConversations.get(i);
                    String username = item.getUserName();
                    for (int j = 0; j < result.size(); j++) {
                        ChatUserInfo nItem = (ChatUserInfo) result.getItem(j);
                        if(nItem.getImid().equals(username)){
                            nItem.setConversation(item);
                            objects.add(nItem);
                            break;
                        }
                    }
                    // Unread counts are checked for every conversation, including those whose user
                    // is not in the parsed list, so hasUnread can be true with no matching row.
                    boolean hasUnread = item.getUnreadMsgCount() > 0;
                    if (hasUnread) {
                        hasNewMsg = true;
                    }
                    // Only the first conversation in the returned order supplies the last
                    // conversation date, formatted by DateUtils.getTimestampString; a conversation
                    // with no last message leaves the date unset.
                    if(i == 0) {
                        EMMessage lastMessage = item.getLastMessage();
                        if(lastMessage != null){
                            chatUserSheetInfo.setLastConversationDate(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                        }
                    }
                }
                chatUserSheetInfo.setHasUnread(hasNewMsg);
                chatUserSheetInfo.setObjects(objects);
                // The error code is set to "200" after merging, replacing whatever the parser set.
                chatUserSheetInfo.setErrCode("200");
            }
        }else if (1205==dateType) {
            List<ChatUserInfo> list = new ArrayList<ChatUserInfo>();
            List<EMConversation> allConversations = HXSDKHelper.getInstance().loadConversationsWithRecentChat(1);
            // Example: server order A, B, C with conversations for C and then A gives C, A, B.
            List<ChatUserInfo> dataPaged = (List<ChatUserInfo>) result.getDatas();
            // users with a conversation first, the rest after them
            for (int i = 0; i < allConversations.size(); i++) {
                EMConversation item = allConversations.get(i);
                String username = item.getUserName();
                for (int j = 0; j < dataPaged.size(); j++) {
                    ChatUserInfo nItem = dataPaged.get(j);
                    if (nItem.getImid().equals(username)) {
                        nItem.setConversation(item);
                        list.add(nItem);
                        // Matched users are removed so that the later addAll appends only users
                        // without a conversation, in server order; the break right after removal
                        // keeps index j valid.
                        dataPaged.remove(j);
                        LogUtil.d("GCAgent", "datas size : " + dataPaged.size());
                        break;
                    }
                }
            }
            list.addAll(dataPaged);
            chatUserSheetInfo.setObjects(list);
            chatUserSheetInfo.setErrCode("200");
        }
        return result1;
    }

    @Override
    protected String MakeSearchKey(MapCache cache) throws Exception {
        Integer dateType = (Integer) cache.get("DataType");
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("DataType").append('@');
        sbuilder.append(dateType);
        return sbuilder.toString();
    }

    @Override
    protected String DataRequest(MapCache cache) {
        // 1205 and 1206 are paged by "page", 1240 instead reads an Integer "type", and any other
        // DataType returns an empty string without a request.
        int dateType = (Integer) cache.get("DataType");
        String page = (String) cache.get("page");
        if(dateType == 1205){
           return RemoteServer.coachConsultlist(this.mContext, page);
        }
       else if(dateType == 1206){
            return RemoteServer.userConsultlist(this.mContext, page);
        }else if(dateType == 1240){
            int type = (Integer) cache.get("type");
            return RemoteServer.userImlist(this.mContext,type);
        }
        return "";
    }
}
