/*
 * Immutable value for one incoming notification message: sender, conversation channel, title and
 * content. Its fields are private with only getters, and are filled solely by the nested Builder,
 * which may assign them directly because it is a nested class.
 */
package io.rong.imlib.notification;

public class RongNotificationMessage {

    /**
     * A decimal conversation type code kept as text; the notification manager parses it with
     * Integer.parseInt, so it must hold digits.
     */
    private String msgChannelType;
    private String objName;
    private String userId;
    private String userName;
    private String msgTitle;
    private String msgContent;
    private String msgChannelId;
    private String msgChannelName;

    public String getObjName() {
        return objName;
    }


    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }


    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgChannelId() {
        return msgChannelId;
    }


    public String getMsgChannelName() {
        return msgChannelName;
    }

    public String getMsgChannelType() {
        return msgChannelType;
    }

    /**
     * Collects fields through chained setters, each returning this, and copies them into a new
     * message in build. Setter names differ from the message getters: setNotiMsgUserId feeds
     * getUserId and setNotiMsgObjType feeds getObjName.
     */
    public static class Builder {

        private String objectName;
        private String fromUserId;
        private String fromUserName;
        private String title;
        private String content;
        private String channelId;
        private String channelName;
        private String channelType;

        public Builder setNotiMsgObjType(String objectName) {
            this.objectName = objectName;
            return this;
        }

        public Builder setNotiMsgUserId(String fromUserId) {
            this.fromUserId = fromUserId;
            return this;
        }

        public Builder setNotiMsgUserName(String fromUserName) {
            this.fromUserName = fromUserName;
            return this;
        }

        public Builder setNotiMsgTitle(String msgTitle) {
            this.title = msgTitle;
            return this;
        }

        public Builder setNotiMsgContent(String msgContent) {
            this.content = msgContent;
            return this;
        }

        public Builder setNotiMsgChannelType(String msgChannelType) {
            this.channelType = msgChannelType;
            return this;
        }

        public Builder setNotiMsgChannelId(String msgChannelId) {
            this.channelId = msgChannelId;
            return this;
        }

        public Builder setNotiMsgChannelName(String msgChannelName) {
            this.channelName = msgChannelName;
            return this;
        }

        /**
         * Each call returns a fresh message with the builder's current values. Any setter never
         * called leaves its field null, and the builder can be reused for further messages.
         */
        public RongNotificationMessage build() {
            RongNotificationMessage message =
                new RongNotificationMessage();
            message.objName = objectName;
            message.userId = fromUserId;
            message.userName = fromUserName;
            message.msgTitle = title;
            message.msgContent = content;
            message.msgChannelId = channelId;
            message.msgChannelName = channelName;
            message.msgChannelType = channelType;
            return message;
        }
    }
}
