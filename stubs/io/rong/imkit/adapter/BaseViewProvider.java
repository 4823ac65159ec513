// Stand-in for the RongCloud IM kit's BaseViewProvider (io.rong.imkit.adapter), written from the app's calls.
package io.rong.imkit.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.List;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.RCloudType;
import io.rong.imkit.model.UIUserInfo;

/** Builds the row view of one kind of list item. */
public abstract class BaseViewProvider {
    protected Context mContext;

    public BaseViewProvider(MessageContext messageContext) {
        mContext = messageContext.getContext();
    }

    public abstract View getItemView(View convertView, ViewHolder holder, RCloudType data, int position, List datas);

    public abstract int setItemLayoutRes();

    /** The user info already known for this id, or null. */
    public UIUserInfo getUserInfoByCache(String userId) {
        return RCloudContext.getInstance().getUserInfo(userId);
    }

    /** Finds a row's child views by id name, remembering each one found. */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();

        public View obtainView(View convertView, String idName) {
            Context context = convertView.getContext();
            int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
