/*
 * Binds one conversation-list row for a discussion notification: it shows a timestamp header and a
 * one-line sentence describing a discussion event. getItemView first decides whether the timestamp
 * shows by comparing the message's sent time with the previous item in the list. It then reads the
 * DiscussionNotificationMessage type code and extension string, resolves the operator and target
 * user names, and fills a localized format string. Resolved names are stored back on the
 * UIMessage, so later binds of the same row skip the lookup. setItemLayoutRes supplies the row
 * layout that holds both text views.
 */
package io.rong.imkit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.Res;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.RCloudType;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RCDateUtils;
import io.rong.imlib.RongIMClient;

import java.util.Date;
import java.util.List;

/**
 * Row provider for notification messages; the base class supplies mContext, the ViewHolder lookup
 * and getUserInfoByCache.
 */
public class NotificationViewProvider extends BaseViewProvider
{

    /**
     * Passes the message context to the base class, which exposes it as mContext for resource
     * lookups.
     */
    public NotificationViewProvider(MessageContext messageContext)
    {
        super(messageContext);
    }

    /**
     * Fills a recycled or new row in place and returns the same convertView; datas must be the
     * full list of UIMessage items so the previous item's time can be read.
     */
    @Override
    public View getItemView(View convertView, BaseViewProvider.ViewHolder holder, RCloudType data, int position, List datas)
    {
        TextView messageTimeView = (TextView)holder.obtainView(convertView, "conversation_message_time_tv");
        TextView notificationView = (TextView)holder.obtainView(convertView, "conversation_notification_message_tv");
        // A row view may be reused from another message, so the notification text is hidden (GONE)
        // first; any branch below that cannot resolve a name simply leaves it hidden instead of
        // showing stale text.
        notificationView.setVisibility(8);
        UIMessage message = (UIMessage)data;
        long sentTime = message.getSentTime();
        // The first row always shows its time; later rows show it only when
        // RCDateUtils.isShowChatTime judges the gap from the previous message large enough.
        if(position > 0)
        {
            long previousSentTime = ((UIMessage)datas.get(position - 1)).getSentTime();
            if(RCDateUtils.isShowChatTime(sentTime, previousSentTime))
            {
                messageTimeView.setText(RCDateUtils.getConvastionFromatDate(new Date(sentTime)));
                messageTimeView.setVisibility(0);
            } else
            {
                messageTimeView.setVisibility(8);
            }
        } else
        {
            messageTimeView.setText(RCDateUtils.getConvastionFromatDate(new Date(sentTime)));
            messageTimeView.setVisibility(0);
        }
        // Non-discussion content gets only the timestamp handling above and keeps the notification
        // text hidden.
        if(message != null && (message.getContent() instanceof RongIMClient.DiscussionNotificationMessage))
        {
            RongIMClient.DiscussionNotificationMessage discussionMessage = (RongIMClient.DiscussionNotificationMessage)message.getContent();
            // The current user's id decides whether a fixed literal replaces a looked-up name, for
            // example when the operator is the current user.
            String selfUserId = RCloudContext.getInstance().getRongIMClient().getCurrentUserInfo().getUserId();
            String operatorId = discussionMessage.getOperator();
            // The extension holds comma-separated user ids for membership events, so "a,b,c" gives
            // three ids; an extension without a comma becomes a one-element array.
            String userIds[];
            if(discussionMessage.getExtension().indexOf(",") != -1)
                userIds = discussionMessage.getExtension().split(",");
            else
                userIds = (new String[] {
                    discussionMessage.getExtension()
                });
            // Each case fills a format string whose first argument is the actor or subject and
            // second is the other party, a count or a value.
            switch(discussionMessage.getType())
            {
            // When the current user is the operator, several ids produce the count form (literal,
            // 2 for "a,b"), while one id produces the named form after resolving that user.
            case 1:
                // members added
                if(operatorId.equals(selfUserId))
                {
                    if(userIds != null)
                    {
                        if(userIds.length > 1)
                        {
                            String addFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_add"));
                            notificationView.setText(String.format(addFormat, new Object[] {
                                "\u4F60", Integer.valueOf(userIds.length)
                            }));
                            notificationView.setVisibility(0);
                        } else
                        if(userIds.length == 1)
                        {
                            // A name already stored on the message is reused; otherwise the cache
                            // lookup result is saved on the message, and the row stays hidden if
                            // it has no name.
                            if(message.getOperatored() == null || TextUtils.isEmpty(message.getOperatored().getName()))
                                message.setOperatored(getUserInfoByCache(userIds[0]));
                            if(message.getOperatored() != null && !TextUtils.isEmpty(message.getOperatored().getName()))
                            {
                                String addedFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_added"));
                                notificationView.setText(String.format(addedFormat, new Object[] {
                                    "\u4F60", message.getOperatored().getName()
                                }));
                                notificationView.setVisibility(0);
                            }
                        }
                    }
                } else
                if(userIds != null)
                {
                    // Another user was the operator, so their name is needed for every form below
                    // and is resolved once up front.
                    if(message.getOperator() == null || TextUtils.isEmpty(message.getOperator().getName()))
                        message.setOperator(getUserInfoByCache(operatorId));
                    if(userIds.length == 1)
                    {
                        // The target is looked up only when it is not the current user, because
                        // for the current user the literal is used instead of a name.
                        if(!userIds[0].equals(selfUserId) && (message.getOperatored() == null || TextUtils.isEmpty(message.getOperatored().getName())))
                            message.setOperatored(getUserInfoByCache(userIds[0]));
                        if(message.getOperator() != null && !TextUtils.isEmpty(message.getOperator().getName()))
                        {
                            String addedFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_added"));
                            if(userIds[0].equals(selfUserId))
                            {
                                notificationView.setText(String.format(addedFormat, new Object[] {
                                    message.getOperator().getName(), "\u4F60"
                                }));
                                notificationView.setVisibility(0);
                            } else
                            if(message.getOperatored() != null && !TextUtils.isEmpty(message.getOperatored().getName()))
                            {
                                notificationView.setText(String.format(addedFormat, new Object[] {
                                    message.getOperator().getName(), message.getOperatored().getName()
                                }));
                                notificationView.setVisibility(0);
                            }
                        }
                    } else
                    if(message.getOperator() != null && !TextUtils.isEmpty(message.getOperator().getName()))
                    {
                        String addFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_add"));
                        notificationView.setText(String.format(addFormat, new Object[] {
                            message.getOperator().getName(), Integer.valueOf(userIds.length)
                        }));
                        notificationView.setVisibility(0);
                    }
                }
                break;

            // Only the operator's name fills the exit format; the extension ids are not shown.
            case 2:
                // member exited
                if(message.getOperator() == null || TextUtils.isEmpty(message.getOperator().getName()))
                    message.setOperator(getUserInfoByCache(operatorId));
                if(userIds != null && message.getOperator() != null && !TextUtils.isEmpty(message.getOperator().getName()))
                {
                    String exitFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_exit"));
                    notificationView.setText(String.format(exitFormat, new Object[] {
                        message.getOperator().getName()
                    }));
                    notificationView.setVisibility(0);
                }
                break;

            // For a rename the extension is the new name and goes into the format unchanged.
            case 3:
            {
                // discussion renamed
                String renameFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_rename"));
                if(operatorId.equals(selfUserId))
                {
                    notificationView.setText(String.format(renameFormat, new Object[] {
                        "\u4F60", discussionMessage.getExtension()
                    }));
                    notificationView.setVisibility(0);
                } else
                {
                    if(message.getOperator() == null || TextUtils.isEmpty(message.getOperator().getName()))
                        message.setOperator(getUserInfoByCache(operatorId));
                    if(message.getOperator() != null && !TextUtils.isEmpty(message.getOperator().getName()))
                    {
                        notificationView.setText(String.format(renameFormat, new Object[] {
                            message.getOperator().getName(), discussionMessage.getExtension()
                        }));
                        notificationView.setVisibility(0);
                    }
                }
                break;
            }

            // Only the first id is treated as the removed member, even when the extension lists
            // more.
            case 4:
                // member removed
                if(userIds != null)
                {
                    String removedFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_who_removed"));
                    // Names are looked up only for parties who are not the current user, since the
                    // current user is always shown through the literal.
                    if(!operatorId.equals(selfUserId) && (message.getOperator() == null || TextUtils.isEmpty(message.getOperator().getName())))
                        message.setOperator(getUserInfoByCache(operatorId));
                    if(!userIds[0].equals(selfUserId) && (message.getOperatored() == null || TextUtils.isEmpty(message.getOperatored().getName())))
                        message.setOperatored(getUserInfoByCache(userIds[0]));
                    // Current user removed someone: the target's name comes first and the literal
                    // second, matching the who-removed format order.
                    if(operatorId.equals(selfUserId))
                    {
                        if(message.getOperatored() != null && !TextUtils.isEmpty(message.getOperatored().getName()))
                        {
                            notificationView.setText(String.format(removedFormat, new Object[] {
                                message.getOperatored().getName(), "\u4F60"
                            }));
                            notificationView.setVisibility(0);
                        }
                    } else
                    if(message.getOperator() != null && !TextUtils.isEmpty(message.getOperator().getName()))
                        if(userIds[0].equals(selfUserId))
                        {
                            // An operator id of "-1" puts an empty string in the operator slot;
                            // this check is reached only after a named operator was resolved for
                            // that id.
                            if(!"-1".equals(discussionMessage.getOperator()))
                                notificationView.setText(String.format(removedFormat, new Object[] {
                                    "\u4F60", message.getOperator().getName()
                                }));
                            else
                                notificationView.setText(String.format(removedFormat, new Object[] {
                                    "\u4F60", ""
                                }));
                            notificationView.setVisibility(0);
                        } else
                        if(message.getOperatored() != null && !TextUtils.isEmpty(message.getOperatored().getName()))
                        {
                            notificationView.setText(String.format(removedFormat, new Object[] {
                                message.getOperatored().getName(), message.getOperator().getName()
                            }));
                            notificationView.setVisibility(0);
                        }
                }
                break;

            // The extension selects one of two fixed literals: "1" or "0"; any other value leaves
            // the row hidden.
            case 5:
            {
                // invite permission changed: "1" closed, "0" open
                String inviteFormat = mContext.getResources().getString(Res.getInstance(mContext).string("notification_message_discussion_is_open_invite"));
                if(operatorId.equals(selfUserId))
                {
                    if(discussionMessage.getExtension().equals("1"))
                    {
                        notificationView.setText(String.format(inviteFormat, new Object[] {
                            "\u4F60", "\u5173\u95ED"
                        }));
                        notificationView.setVisibility(0);
                    } else
                    if(discussionMessage.getExtension().equals("0"))
                    {
                        notificationView.setText(String.format(inviteFormat, new Object[] {
                            "\u4F60", "\u5F00\u653E"
                        }));
                        notificationView.setVisibility(0);
                    }
                } else
                {
                    // The operator's name is resolved as in the other cases before either literal
                    // is used.
                    if(message.getOperator() == null || TextUtils.isEmpty(message.getOperator().getName()))
                        message.setOperator(getUserInfoByCache(operatorId));
                    if(message.getOperator() != null && !TextUtils.isEmpty(message.getOperator().getName()))
                    {
                        if(discussionMessage.getExtension().equals("1"))
                        {
                            notificationView.setText(String.format(inviteFormat, new Object[] {
                                message.getOperator().getName(), "\u5173\u95ED"
                            }));
                            notificationView.setVisibility(0);
                        } else
                        if(discussionMessage.getExtension().equals("0"))
                        {
                            notificationView.setText(String.format(inviteFormat, new Object[] {
                                message.getOperator().getName(), "\u5F00\u653E"
                            }));
                            notificationView.setVisibility(0);
                        }
                    }
                }
                break;
            }

            // Unknown type codes keep the notification text hidden, so only the timestamp may
            // show.
            default:
                notificationView.setVisibility(8);
                break;
            }
        }
        // The row is updated in place; no new view is created here.
        return convertView;
    }

    /**
     * Row layout is resolved by name through Res, so it has to contain both the time and
     * notification TextView ids used above.
     */
    @Override
    public int setItemLayoutRes()
    {
        return Res.getInstance(mContext).layout("rc_item_notification_message_conversation");
    }
}
