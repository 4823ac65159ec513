// Stand-in for the RongCloud IM kit's ConversationFragment (io.rong.imkit.fragment): the conversation
// screen, a plain fragment, since no IM server is reachable here.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** An empty conversation area for the activity that hosts the chat (a {@code <fragment>} in its layout). */
public class ConversationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
