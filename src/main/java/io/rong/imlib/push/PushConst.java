/*
 * Shared constants for the push layer: intent actions delivered to PushReceiver for sync,
 * heartbeat, connect and message arrival, object names of call messages, and timing values.
 * Interface fields are implicitly public static final.
 */
package io.rong.imlib.push;

public interface PushConst {
    String URL_PUSH_SERVER = "http://nav.cn.ronghub.com/navipush.json";
    /**
     * 180 × 1000 = 180000 ms, three minutes.
     */
    int HEARTBEAT_INTERVAL = 180 * 1000;//心跳间隔
    String ACTION_SYNC_VERSION = "io.rong.push.check_version";

    class ObjectName{
        public static final String RC_OBJECT_VOIP_FINISH_MSG = "RC:VoipFinishMsg";
        public static final String RC_OBJECT_VOIP_ACCEPT_MSG = "RC:VoipAcceptMsg";
        public static final String RC_OBJECT_VOIP_CALL_MSG = "RC:VoipCallMsg";

    }

    class PushAction
    {
        public static final String ACTION_HEARTBEAT = "io.rong.push.HeartBeat";
        public static final String ACTION_STOP_HEART = "io.rong.push.StopHeartBeat";
        public static final String ACTION_CONNECT = "io.rong.push.Connect";
        public static final String ACTION_DISCONNECT = "io.rong.push.Disconnect";
        public static final String ACTION_PUSH_MESSAGE_ARRIVED = "io.rong.push.message";
    }
}
