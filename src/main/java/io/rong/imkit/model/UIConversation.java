/*
 * Wraps a conversation from the client library with UI-side models (user info, discussion, group,
 * operator and operated user) and makes it Parcelable so it can move between Android components.
 * The copy constructor takes the plain conversation fields. writeToParcel and the Parcel
 * constructor must write and read the same fields in exactly the same order. Nullable enums and
 * the latest message are preceded by an int flag of 1 or 0, and a private type code picks the
 * message class on read. getTextMessageContent builds and caches a styled preview, while the other
 * content getters return localized placeholder strings for non-text messages.
 */
package io.rong.imkit.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import io.rong.imkit.Res;
import io.rong.imkit.utils.HTMLDecoder;
import io.rong.imkit.utils.HighLightUtils;
import io.rong.imkit.utils.ParcelUtils;
import io.rong.imkit.utils.Util;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class UIConversation extends RongIMClient.Conversation implements Parcelable, RCloudType {
    /**
     * userInfo, uiGroup, operator and operatored are filled only through their setters and are not
     * written to the parcel, so they come back null after a parcel round trip; uiDiscussion is the
     * only UI model that is parcelled.
     */
    private UIUserInfo userInfo;
    private UIDiscussion uiDiscussion; // 讨论组模型
    private UIGroup uiGroup; // 群组模型
    private UIUserInfo operator; // 操作人
    private UIUserInfo operatored; // 被操作人

    /**
     * Cache for getTextMessageContent: null means not built yet, and any non-null value, even an
     * empty builder, is returned as is.
     */
    private SpannableStringBuilder textMessageContent = null;

    /**
     * Copies every conversation field through the setters; a null argument leaves all fields at
     * their defaults, and the UI models and text cache always start empty.
     */
    public UIConversation(RongIMClient.Conversation conversation) {
        if (conversation != null) {
            this.setConversationTitle(conversation.getConversationTitle());
            this.setConversationType(conversation.getConversationType());
            this.setDraft(conversation.getDraft());
            this.setLatestMessageId(conversation.getLatestMessageId());
            this.setLatestMessage(conversation.getLatestMessage());
            this.setObjectName(conversation.getObjectName());
            this.setReceivedTime(conversation.getReceivedTime());
            this.setSenderUserId(conversation.getSenderUserId());
            this.setSenderUserName(conversation.getSenderUserName());
            this.setSentStatus(conversation.getSentStatus());
            this.setSentTime(conversation.getSentTime());
            this.setTargetId(conversation.getTargetId());
            this.setTop(conversation.isTop());
            this.setUnreadMessageCount(conversation.getUnreadMessageCount());
            this.setNotificationStatus(conversation.getNotificationStatus());
        }
    }

    public UIConversation() {

    }

    /**
     * Reads fields in the order writeToParcel writes them, so any field added or moved on one side
     * must be mirrored on the other.
     */
    public UIConversation(Parcel in) {
        // A flag of 1 is followed by the enum's int value; any other flag means no value was
        // written and the type is set to null.
        switch (in.readInt()) {
            case 1:
                this.setConversationType(RongIMClient.ConversationType.setValue(in.readInt()));
                break;
            default:
                this.setConversationType(null);
                break;
        }
        this.setTargetId(ParcelUtils.readStringFromParcel(in));
        this.setConversationTitle(ParcelUtils.readStringFromParcel(in));
        this.setUnreadMessageCount(in.readInt());
        // Top is stored as an int, with 1 meaning true and any other value false.
        this.setTop(in.readInt() == 1 ? true : false);
        switch (in.readInt()) {
            case 1:
                this.setSentStatus(RongIMClient.SentStatus.setValue(in.readInt()));
                break;
            default:
                this.setSentStatus(null);
                break;
        }
        this.setReceivedTime(in.readLong());
        this.setSentTime(in.readLong());
        this.setObjectName(ParcelUtils.readStringFromParcel(in));
        this.setSenderUserId(ParcelUtils.readStringFromParcel(in));
        this.setSenderUserName(ParcelUtils.readStringFromParcel(in));
        this.setLatestMessageId(in.readInt());
        // A flag of 1 is followed by one of the six private type codes, which picks the class
        // ParcelUtils reads the message body as; a code outside 101 to 106 sets no message.
        switch (in.readInt()) {
            case 1:
                switch (in.readInt()) {
                    case TEXT_MESSAGE:
                        this.setLatestMessage(ParcelUtils.readFromParcel(in, TextMessage.class));
                        break;
                    case IMAGE_MESSAGE:
                        this.setLatestMessage(ParcelUtils.readFromParcel(in, ImageMessage.class));
                        break;
                    case VOICE_MESSAGE:
                        this.setLatestMessage(ParcelUtils.readFromParcel(in, VoiceMessage.class));
                        break;
                    case RICH_CONTENT_MESSAGE:
                        this.setLatestMessage(ParcelUtils.readFromParcel(in, RichContentMessage.class));
                        break;
                    case LOCATION_MESSAGE:
                        this.setLatestMessage(ParcelUtils.readFromParcel(in, LocationMessage.class));
                        break;
                    case INFONOTIFICATION_MESSAGE:
                        this.setLatestMessage(ParcelUtils.readFromParcel(in, InformationNotificationMessage.class));
                        break;
                }
                break;
            default:
                this.setLatestMessage(null);
                break;
        }
        this.setDraft(ParcelUtils.readStringFromParcel(in));
        // setUiDiscussion also replaces the title read a few steps earlier with the discussion's
        // name whenever the discussion is non-null.
        this.setUiDiscussion(ParcelUtils.readFromParcel(in, UIDiscussion.class));
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 2.ConversationType
        if (this.getConversationType() != null) {
            // Writes 1 and then the enum value; a null type is written as 0 alone, which the
            // constructor turns back into null.
            dest.writeInt(1);
            dest.writeInt(this.getConversationType().getValue());
        } else
            dest.writeInt(0);
        // 3.TargetId
        ParcelUtils.writeStringToParcel(dest, this.getTargetId());
        // 4.ConversationTitle
        ParcelUtils.writeStringToParcel(dest, this.getConversationTitle());
        // 5.UnreadMessageCount
        dest.writeInt(this.getUnreadMessageCount());
        // The top flag has no numbered comment, but it must stay right after the unread count,
        // matching the read order in the constructor.
        dest.writeInt(this.isTop() ? 1 : 0);
        // 6.SentStatus
        if (this.getSentStatus() != null) {
            dest.writeInt(1);
            dest.writeInt(this.getSentStatus().getValue());
        } else
            dest.writeInt(0);
        // 7.ReceiveTime
        dest.writeLong(this.getReceivedTime());
        // 8.SentTime
        dest.writeLong(this.getSentTime());
        // 9.objectName
        ParcelUtils.writeStringToParcel(dest, this.getObjectName());
        // 10.SenderUserId
        ParcelUtils.writeStringToParcel(dest, this.getSenderUserId());
        // 11.senderUserName
        ParcelUtils.writeStringToParcel(dest, this.getSenderUserName());
        // 12.LatestMessageId
        dest.writeInt(this.getLatestMessageId());
        // 13.LatestMessage
        if (this.getLatestMessage() instanceof TextMessage || this.getLatestMessage() instanceof ImageMessage
                || this.getLatestMessage() instanceof VoiceMessage || this.getLatestMessage() instanceof RichContentMessage
                || this.getLatestMessage() instanceof LocationMessage || this.getLatestMessage() instanceof InformationNotificationMessage) {
            // Flag 1, then a type code, then the body; a null message or one of any other class
            // takes the else branch, writes only 0 and reads back as null.
            dest.writeInt(1);
            if (this.getLatestMessage() instanceof TextMessage) {
                dest.writeInt(TEXT_MESSAGE);
            } else if (this.getLatestMessage() instanceof ImageMessage) {
                dest.writeInt(IMAGE_MESSAGE);
            } else if (this.getLatestMessage() instanceof VoiceMessage) {
                dest.writeInt(VOICE_MESSAGE);
            } else if (this.getLatestMessage() instanceof RichContentMessage) {
                dest.writeInt(RICH_CONTENT_MESSAGE);
            } else if (this.getLatestMessage() instanceof LocationMessage) {
                dest.writeInt(LOCATION_MESSAGE);
            } else if (this.getLatestMessage() instanceof InformationNotificationMessage) {
                dest.writeInt(INFONOTIFICATION_MESSAGE);
            }
            // The body must be readable by ParcelUtils.readFromParcel with the class the
            // constructor chooses from the code written just above.
            ParcelUtils.writeToParcel(dest, this.getLatestMessage());
        } else
            dest.writeInt(0);
        // 14.Draft
        ParcelUtils.writeStringToParcel(dest, this.getDraft());

        // Written last, so it must remain the final read in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, this.uiDiscussion);
    }

    /**
     * The codes are written into the parcel and matched by the constructor's switch, so each must
     * stay distinct and be used the same way on both sides.
     */
    private static final int TEXT_MESSAGE = 101;
    private static final int IMAGE_MESSAGE = 102;
    private static final int VOICE_MESSAGE = 103;
    private static final int RICH_CONTENT_MESSAGE = 104;
    private static final int LOCATION_MESSAGE = 105;
    private static final int INFONOTIFICATION_MESSAGE = 106;

    /**
     * Android uses CREATOR to rebuild instances; each one delegates to the Parcel constructor.
     */
    public static final Creator<UIConversation> CREATOR = new Creator<UIConversation>() {
        @Override
        public UIConversation createFromParcel(Parcel source) {
            return new UIConversation(source);
        }

        @Override
        public UIConversation[] newArray(int size) {
            return new UIConversation[size];
        }
    };


    /**
     * Builds a styled preview for text and information notification messages: emoji are replaced
     * first, then highlighting is applied, then links are highlighted and the result is wrapped in
     * a new builder and cached.
     */
    public SpannableStringBuilder getTextMessageContent() {
        // Once built, the cached value is returned even after the latest message changes;
        // setTextMessageContent is the way to replace or clear it.
        if (textMessageContent != null) {
            return textMessageContent;
        }

        if (this.getLatestMessage() instanceof TextMessage || this.getLatestMessage() instanceof InformationNotificationMessage) {
            TextMessage textMessage = (TextMessage) this.getLatestMessage();
            if (!TextUtils.isEmpty(textMessage.getContent())) {
                String content = HighLightUtils.replaceEmoji(textMessage.getContent());
                SpannableStringBuilder spannableString = HighLightUtils.loadHighLight(content);
                SpannableStringBuilder builder = new SpannableStringBuilder(Util.highLightLink(spannableString));
                this.textMessageContent = builder;
                return textMessageContent;
            } else {
                // Caches an empty builder so later calls return early, but this call hands back a
                // separate empty instance.
                this.textMessageContent = new SpannableStringBuilder("");
                return new SpannableStringBuilder("");
            }
        }
        // Other message types are not cached, so each call allocates a new empty builder.
        return new SpannableStringBuilder("");
    }

    public UIUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UIUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setTextMessageContent(SpannableStringBuilder textMessageContent) {
        this.textMessageContent = textMessageContent;
    }

    public UIDiscussion getUiDiscussion() {
        return uiDiscussion;
    }

    /**
     * A null discussion leaves the current title unchanged.
     */
    public void setUiDiscussion(UIDiscussion uiDiscussion) {
        this.uiDiscussion = uiDiscussion;
        if (this.uiDiscussion != null) {
            this.setConversationTitle(this.uiDiscussion.getName());
        }
    }

    public UIGroup getUiGroup() {
        return uiGroup;
    }

    public void setUiGroup(UIGroup uiGroup) {
        this.uiGroup = uiGroup;
    }

    /**
     * 获取Text 消息中的内容.
     */
    public String getTextMessageContentStr() {
        // Only TextMessage is handled here, unlike getTextMessageContent, which also accepts
        // InformationNotificationMessage; content is passed through HTMLDecoder.decode twice, and
        // any other type gives an empty string.
        String content = "";
        if (this.getLatestMessage() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) this.getLatestMessage();
            content = HTMLDecoder.decode(HTMLDecoder.decode(textMessage.getContent()));
        }
        return content;
    }

    /**
     * Looks up the string resource by name through Res and returns it only for image messages;
     * otherwise returns an empty string without touching the context.
     */
    public String getUIImageContent(Context context) {
        String content = "";
        if (this.getLatestMessage() instanceof ImageMessage) {
            content = context.getResources().getString(Res.getInstance(context).string("message_type_image_content"));
        }
        return content;
    }

    /**
     * Same pattern as the image placeholder, for voice messages.
     */
    public String getUIVoiceContent(Context context) {
        String content = "";
        if (this.getLatestMessage() instanceof VoiceMessage) {
            content = context.getResources().getString(Res.getInstance(context).string("message_type_voice_content"));
        }
        return content;
    }

    /**
     * Same pattern, for rich content messages.
     */
    public String getUIImageTextContent(Context context) {
        String content = "";
        if (this.getLatestMessage() instanceof RichContentMessage) {
            content = context.getResources().getString(Res.getInstance(context).string("message_type_image_text_content"));
        }
        return content;
    }

    /**
     * Same pattern, for location messages.
     */
    public String getUILocationContent(Context context) {
        String content = "";
        if (this.getLatestMessage() instanceof LocationMessage) {
            content = context.getResources().getString(Res.getInstance(context).string("message_type_location_content"));
        }
        return content;
    }

    public UIUserInfo getOperator() {
        return operator;
    }

    public void setOperator(UIUserInfo operator) {
        this.operator = operator;
    }

    public UIUserInfo getOperatored() {
        return operatored;
    }

    public void setOperatored(UIUserInfo operatored) {
        this.operatored = operatored;
    }
}
