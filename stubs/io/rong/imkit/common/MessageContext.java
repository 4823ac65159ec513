// Stand-in for the RongCloud IM kit's MessageContext (io.rong.imkit.common), written from the app's calls.
package io.rong.imkit.common;

import android.content.Context;

/** What a message view provider works in: the context of the conversation screen. */
public class MessageContext {
    private final Context context;

    public MessageContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
