/*
 * Holds one conversation's cached notifications: an id and display name, plus the messages
 * received for it in arrival order. The notification manager creates one per sender or channel and
 * appends each new message to it.
 */
package io.rong.imlib.notification;

import java.util.ArrayList;
import java.util.List;

public class RongNotificationContact {

    private String UserId;
    private String UserName;

    /**
     * Returned directly by getMessageList, so callers see and can change this same list; its size
     * is the per-contact message count used in notification text.
     */
    private List<NotificationMsg> messageList = new ArrayList<NotificationMsg>();

	public RongNotificationContact(String userId, String userName) {
		this.UserId = userId;
		this.UserName = userName;
	}

    public String getContactId() {
        return UserId;
    }

    public List<NotificationMsg> getMessageList() {
        return messageList;
    }


    public String getUserName() {
        return UserName;
    }


    public String getUserId() {
        return UserId;
    }


    public void AddToMessageList(NotificationMsg msg) {
        messageList.add(msg);
    }

    /**
     * Inner, not static: each instance needs an enclosing contact and is created as contact.new
     * NotificationMsg(...).
     */
    public class NotificationMsg {

        private String MsgTitle;
        private String MsgContent;
        private String MsgChannelId;
        private String MsgChannelType;
        private String MsgChannelName;

        /**
         * The parameter order puts channel name before channel type, unlike the field order.
         */
        public NotificationMsg(String msgTitle, String msgContent,
                               String msgChannelId, String msgChannelName, String msgChannelType) {

            this.MsgTitle = msgTitle;
            this.MsgContent = msgContent;
            this.MsgChannelId = msgChannelId;
            this.MsgChannelType = msgChannelType;
            this.MsgChannelName = msgChannelName;
        }

        public String getMsgContent() {
            return MsgContent;
        }
    }
}
