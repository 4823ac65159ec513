// Stand-in for the RongCloud IM kit's UIMessage (io.rong.imkit.model), written from the app's calls.
package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;

/** A message row: its content and send time, and the users it names once they are resolved. */
public class UIMessage implements RCloudType {
    private final RongIMClient.MessageContent content;
    private final long sentTime;
    private UIUserInfo operator;
    private UIUserInfo operatored;

    public UIMessage(RongIMClient.MessageContent content, long sentTime) {
        this.content = content;
        this.sentTime = sentTime;
    }

    public RongIMClient.MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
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
