// Stand-in for the RongCloud IM library's RongIMClient (io.rong.imlib), written from the calls of the
// app's own io.rong and rongyun files.
package io.rong.imlib;

import android.os.Parcelable;

/**
 * The IM client and its model types. The stand-in keeps the connected user; there is no IM server
 * here (see io.rong.imkit.RongIM).
 */
public class RongIMClient {
    private UserInfo currentUserInfo;

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public abstract static class ConnectCallback {
        public enum ErrorCode {
            /**
             * This stub defines TOKEN_INCORRECT as its only error code, unlike the library, whose
             * enum lists more connection errors.
             */
            TOKEN_INCORRECT
        }

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Conversation types; the numbers match the app's own copy in RongNotificationManager. */
    public enum ConversationType {
        PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this number; PRIVATE for an unknown number. */
        public static ConversationType setValue(int value) {
            for (ConversationType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return PRIVATE;
        }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The status with this number; SENT for an unknown number. */
        public static SentStatus setValue(int value) {
            for (SentStatus s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return SENT;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    /** The content of a message; encode() gives its JSON form as UTF-8 bytes. */
    public abstract static class MessageContent implements Parcelable {
        public abstract byte[] encode();

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class Message {
        private final MessageContent content;

        public Message(MessageContent content) {
            this.content = content;
        }

        public MessageContent getContent() {
            return content;
        }
    }

    public static class UserInfo {
        private final String userId;

        public UserInfo(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    public static class Group {
        private final String id;
        private final String name;
        private final String portraitUri;

        public Group(String id, String name, String portraitUri) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }
    }

    /**
     * A discussion event: type 1 members added, 2 member left, 3 renamed, 4 member removed, 5 invite
     * setting changed; the extension holds the user ids, the new name or the setting.
     */
    public static class DiscussionNotificationMessage extends MessageContent {
        private final int type;
        private final String operator;
        private final String extension;

        public DiscussionNotificationMessage(int type, String operator, String extension) {
            this.type = type;
            this.operator = operator;
            this.extension = extension;
        }

        public int getType() {
            return type;
        }

        public String getOperator() {
            return operator;
        }

        public String getExtension() {
            return extension;
        }

        @Override
        public byte[] encode() {
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("type", type);
                json.put("operator", operator);
                json.put("extension", extension);
                return json.toString().getBytes("UTF-8");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(operator);
            dest.writeString(extension);
        }

        public static final Creator<DiscussionNotificationMessage> CREATOR = new Creator<DiscussionNotificationMessage>() {
            @Override
            public DiscussionNotificationMessage createFromParcel(android.os.Parcel in) {
                return new DiscussionNotificationMessage(in.readInt(), in.readString(), in.readString());
            }

            @Override
            public DiscussionNotificationMessage[] newArray(int size) {
                return new DiscussionNotificationMessage[size];
            }
        };
    }

    public static class Conversation {
        private String conversationTitle;
        private ConversationType conversationType;
        private String draft;
        private int latestMessageId;
        private MessageContent latestMessage;
        private String objectName;
        private long receivedTime;
        private String senderUserId;
        private String senderUserName;
        private SentStatus sentStatus;
        private long sentTime;
        private String targetId;
        private boolean top;
        private int unreadMessageCount;
        private ConversationNotificationStatus notificationStatus;

        public String getConversationTitle() {
            return conversationTitle;
        }

        public void setConversationTitle(String conversationTitle) {
            this.conversationTitle = conversationTitle;
        }

        public ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getDraft() {
            return draft;
        }

        public void setDraft(String draft) {
            this.draft = draft;
        }

        public int getLatestMessageId() {
            return latestMessageId;
        }

        public void setLatestMessageId(int latestMessageId) {
            this.latestMessageId = latestMessageId;
        }

        public MessageContent getLatestMessage() {
            return latestMessage;
        }

        public void setLatestMessage(MessageContent latestMessage) {
            this.latestMessage = latestMessage;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public long getReceivedTime() {
            return receivedTime;
        }

        public void setReceivedTime(long receivedTime) {
            this.receivedTime = receivedTime;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public void setSenderUserId(String senderUserId) {
            this.senderUserId = senderUserId;
        }

        public String getSenderUserName() {
            return senderUserName;
        }

        public void setSenderUserName(String senderUserName) {
            this.senderUserName = senderUserName;
        }

        public SentStatus getSentStatus() {
            return sentStatus;
        }

        public void setSentStatus(SentStatus sentStatus) {
            this.sentStatus = sentStatus;
        }

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public int getUnreadMessageCount() {
            return unreadMessageCount;
        }

        public void setUnreadMessageCount(int unreadMessageCount) {
            this.unreadMessageCount = unreadMessageCount;
        }

        public ConversationNotificationStatus getNotificationStatus() {
            return notificationStatus;
        }

        public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
            this.notificationStatus = notificationStatus;
        }
    }
}
