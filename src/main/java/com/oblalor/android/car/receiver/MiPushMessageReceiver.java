/*
 * Receives push SDK callbacks and hands two of them to the MiPushController singleton as Android
 * Message objects. Pass-through messages go out with what 2 and the MiPushMessage as obj. A
 * successful register result goes out with what 1 and the registration ID string as obj. Other
 * command results are matched by command name and at most logged, so the what code is all that
 * tells the two forwarded kinds apart.
 */
package com.oblalor.android.car.receiver;

import android.content.Context;
import android.os.Message;

import com.oblalor.android.car.controller.MiPushController;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米平台方法回调:
 * <p/>
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String LTAG = MiPushMessageReceiver.class.getSimpleName();

    // 透传：不是通知栏的方式，是程序内部传送数据。要想处理这种数据需要自己实现接口
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        SLLog.d(LTAG, "mi push onReceiveMessage : " + message.getContent());
        // Message.obtain takes a Message from Android's shared pool instead of allocating a new
        // one each time.
        Message msg = Message.obtain();
        msg.what = 2;
        // The whole MiPushMessage is passed, not just its content, so the receiving side can read
        // any of its fields.
        msg.obj = message;
        MiPushController.getInstance().sendMessage(msg);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        SLLog.d(LTAG, "mi push onCommandResult");

        String command = message.getCommand();
        // Arguments may be null or shorter than two; the size checks below turn a missing argument
        // into null instead of throwing.
        List<String> arguments = message.getCommandArguments();

        /* 注册regId（设备标识）返回结果 */
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        /* 存别名用作返回的结果key */
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);

        if ("register".equals(command)) {
            // Only a result code of 0 counts as success; any other code is just logged and nothing
            // is forwarded.
            if (message.getResultCode() == 0L) {
                SLLog.d(LTAG, "mi push reg success");
                String regId = cmdArg1;
                SLLog.d(LTAG, "mi push reg id: " + regId);
                Message msg = Message.obtain();
                // what 1 carries the regId, which is null when the SDK returned no command
                // arguments.
                msg.what = 1;
                msg.obj = regId;
                MiPushController.getInstance().sendMessage(msg);
            }
            else {
                SLLog.d(LTAG, "mi push reg fail");
            }
        }
        else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                SLLog.d(LTAG, "mi push set alias ok, alias: " + cmdArg1);
                // TODO 设置成功
            }
            else {
                // TODO 设置失败
            }
        }
        else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // TODO 删除成功
            }
            else {
                // TODO 删除失败
            }
        }
        else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                // TODO 订阅topic成功
            }
            else {
                // TODO 订阅topic失败
            }
        }
        else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                // TODO 取消订阅topic成功
            }
            else {
                // TODO 取消订阅topic失败
            }
        }
        else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // TODO 设置接收消息时间成功
            }
            else {
                // TODO 设置接收消息时间失败
            }

        }
    }
}
