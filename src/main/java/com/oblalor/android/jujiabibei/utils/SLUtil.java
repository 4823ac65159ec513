/*
 * Keeps the notice cache in SLDataCore in line with a freshly fetched message list. filterMessage
 * removes expired entries from the caller's list in place. For messages already cached under the
 * same id, it copies over their read state. It then saves the list as the new cached data and
 * calls setCacheBean, which counts unread entries into the shared notice bean. saveLoginValue2 is
 * separate: it writes the login fields into the preferences file that SLLoginHelper names.
 */
package com.oblalor.android.jujiabibei.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.jujiabibei.cache.SLDataCore;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.jujiabibei.model.SLNoticeMessage;
import com.oblalor.android.jujiabibei.service.SLLoginHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通知缓存与登录信息（jujiabibei 的模型与缓存；car.libs 的同名类使用另一套模型）。
 */
public class SLUtil {

    /**
     * 按消息列表中未读（unread == 0）的条数更新通知缓存。
     */
    public static void setCacheBean(List<SLNoticeMessage> messages) {
        int count = 0;
        if (messages != null) {
            for (SLNoticeMessage message : messages) {
                // Only values equal to MSG_UNREAD count; any other value is taken as read.
                if (message.unread == SLNoticeMessage.MSG_UNREAD) {
                    count++;
                }
            }
        }
        // The bean is created and registered on first use, so later calls update that same object.
        SLNoticeCacheBean bean = SLDataCore.getInstance().getNoticeBean();
        if (bean == null) {
            bean = new SLNoticeCacheBean();
            SLDataCore.getInstance().setNoticeBean(bean);
        }
        bean.setCount(count);
    }

    /**
     * 保存登录信息，键与 SLLoginHelper 读取的一致。
     */
    public static void saveLoginValue2(Context context, String loginId, String loginName, String token, String wapSessionId) {
        // The file name comes from SLLoginHelper, so the reader and this writer use the same
        // preferences file.
        SharedPreferences sp = context.getSharedPreferences(SLLoginHelper.SL_PREF_USER_INFO, Context.MODE_PRIVATE);
        sp.edit().putString("loginId", loginId).putString("loginName", loginName).putString("Token", token)
                .putString("sessionId", wapSessionId).commit();
    }

    /**
     * 把新取到的通知并入缓存：已缓存过的（同 id）保留其已读状态，去掉已过期（end_time，秒）的，保存后更新未读数。
     *
     * @return 新出现的未读通知条数；messages 为 null 时返回 -1
     */
    public static int filterMessage(List<SLNoticeMessage> messages) {
        if (messages == null) {
            return -1;
        }
        List<SLNoticeMessage> cached = null;
        SLData<SLNoticeMessage> old = SLDataCore.getNoticeMessages();
        if (old != null) {
            cached = old.mDataList;
        }
        // end_time is in seconds, so the millisecond clock is divided by 1000 before comparing.
        long now = System.currentTimeMillis() / 1000;
        int newCount = 0;
        // An explicit Iterator lets expired messages be removed during the loop; the caller's list
        // must therefore support remove.
        Iterator<SLNoticeMessage> it = messages.iterator();
        while (it.hasNext()) {
            SLNoticeMessage message = it.next();
            if (message.mNoticeInfo != null && isExpired(message.mNoticeInfo.end_time, now)) {
                it.remove();
                continue;
            }
            // Example: if a message with the same id was cached as read, the fetched copy keeps
            // the cached value even when the server marks it unread, and it does not add to
            // newCount.
            SLNoticeMessage known = find(cached, message.id);
            if (known != null) {
                message.unread = known.unread;
            } else if (message.unread == SLNoticeMessage.MSG_UNREAD) {
                newCount++;
            }
        }
        SLData<SLNoticeMessage> data = new SLData<SLNoticeMessage>();
        // The stored list is a new ArrayList, so later changes to the caller's list do not alter
        // the saved data.
        data.mDataList = new ArrayList<SLNoticeMessage>(messages);
        SLDataCore.saveNoticeMessages(data);
        // The badge count covers every unread message kept, including already cached ones, whereas
        // the return value counts only new unread ones.
        setCacheBean(messages);
        return newCount;
    }

    /**
     * An empty or non-numeric end time never expires a message.
     */
    private static boolean isExpired(String endTime, long nowSeconds) {
        if (TextUtils.isEmpty(endTime)) {
            return false;
        }
        try {
            // A message whose end time equals the current second is still kept, because the check
            // is strictly less-than.
            return Long.parseLong(endTime) < nowSeconds;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static SLNoticeMessage find(List<SLNoticeMessage> list, String id) {
        // A null list (nothing cached yet) or a null id finds nothing, so that message is handled
        // as new.
        if (list != null && id != null) {
            for (SLNoticeMessage message : list) {
                if (id.equals(message.id)) {
                    return message;
                }
            }
        }
        return null;
    }
}
