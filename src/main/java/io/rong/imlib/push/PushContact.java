/*
 * Groups notification messages under one contact. A PushContact keeps an id, a name and a list
 * that AddToMessageList appends to in arrival order. getMessageList returns that same list, not a
 * copy.
 */
package io.rong.imlib.push;

import java.util.ArrayList;
import java.util.List;

public class PushContact
{
	private String UserId;// id
	private String UserName;// 名称
	private List<NotificationMsg> messageList = new ArrayList<NotificationMsg>();//消息列表
	
	public PushContact(String uId,String uName)
	{
		this.UserId = uId;
		this.UserName = uName;
	}
	
	
	public String getContactId()
	{
		return this.UserId;
	}
	public List<NotificationMsg> getMessageList()
	{
		return this.messageList;
	}
	public void AddToMessageList(NotificationMsg nMsg)
	{
		messageList.add(nMsg);
	}
	/**
	 * Non-static inner class, so each instance needs an enclosing PushContact, as in contact.new
	 * NotificationMsg(...).
	 */
	public class NotificationMsg
	{
		private String MsgTitle;
		private String MsgContent;
		private String MsgChannelId;
		private String MsgChannelType;
		private String MsgChannelName;
		public NotificationMsg(String msgTitle,String msgContent,String channelId,String channelType,String channelName)
		{
			this.MsgTitle = msgTitle;
			this.MsgContent = msgContent;
			this.MsgChannelId = channelId;
			this.MsgChannelType = channelType;
			this.MsgChannelName = channelName;
		}
	}
}
