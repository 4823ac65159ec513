/*
 * Lists loaded components and opens one when it is tapped. initData asks ComponentsManager to load
 * components and posts each result onto handler, so setupView or the failure toast run on the
 * thread that created the fragment. setupView copies the loaded components into the components
 * list, which PluginAdapter and the click listener both index by position. The adapter and the
 * click listener are attached only after a successful load. The back button reports RESULT_OK to
 * the caller before finishing.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.components.ComponentInfo;
import com.oblalor.android.car.components.ComponentsInitManager;
import com.oblalor.android.car.components.ComponentsManager;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;
import com.ryg.utils.DLUtils;

import java.util.ArrayList;

public class ComponentsManagerFragment extends BaseFragment {

    private ListView mListView;
    private TextView mNoPluginTextView;
    private PluginAdapter mPluginAdapter;
    SLActionBar mSlActionBar;
    /**
     * Only the title bar's left button is handled; it sets RESULT_OK on the host activity before
     * finishing it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_title_left) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    };
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment; the load
     * callbacks post through it so that setupView and the toasts run there.
     */
    Handler handler = new Handler();
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes components directly, which matches the rows because the adapter
            // reads the same list. A component that fails isLegal only produces a toast.
            ComponentInfo componentInfo = components.get(position);
            if (componentInfo.isLegal()) {
                componentInfo.open(getActivity());
            } else {
                SLNotifyUtil.showToast("该组件不合法");
            }
        }
    };
    /**
     * This is the shared backing list. setupView refills it in place and never reassigns it, so
     * the adapter sees the new contents after notifyDataSetChanged.
     */
    private ArrayList<ComponentInfo> components = new ArrayList<ComponentInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.components_manager, container, false);
        mSlActionBar = (SLActionBar) view.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("组件管理");

        // PluginAdapter takes its inflater from getActivity() in its constructor, so it must be
        // built while the fragment is attached, as it is here.
        mPluginAdapter = new PluginAdapter();
        mListView = (ListView) view.findViewById(R.id.plugin_list);
        mNoPluginTextView = (TextView) view.findViewById(R.id.no_plugin);

        initData();
        return view;
    }

    private void initData() {
        SLNotifyUtil.showToast("组件加载开始");
        ComponentsManager.getInstance().loadComponents(new ComponentsInitManager.LoadComponentsCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupView();
                    }
                });
            }

            @Override
            public void onFail(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SLNotifyUtil.showToast("组件加载失败" + e.getMessage());
                    }
                });
            }
        });
    }

    public void setupView() {
        SLNotifyUtil.showToast("组件加载成功");
        // Clearing before addAll keeps repeated loads from duplicating entries.
        components.clear();
        components.addAll(ComponentsManager.getInstance().getComponents());
        mListView.setAdapter(mPluginAdapter);
        mListView.setOnItemClickListener(onItemClick);
        mPluginAdapter.notifyDataSetChanged();
    }

    private static class ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public TextView apkName;
        public TextView packageName;
    }

    private class PluginAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public PluginAdapter() {
            mInflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return components.size();
        }

        @Override
        public Object getItem(int position) {
            return components.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View-holder recycling: a row is inflated and its child views are cached in the tag only
         * when convertView is null, and reused rows take the cached holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.plugin_item, parent, false);
                mHolder = new ViewHolder();
                mHolder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                mHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
                mHolder.apkName = (TextView) convertView.findViewById(R.id.apk_name);
                mHolder.packageName = (TextView) convertView.findViewById(R.id.package_name);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // The icon and version are read from the component file at componentPath through
            // DLUtils, so the appName view shows the version; the package name comes from the
            // already loaded packageInfo.
            final ComponentInfo componentDetaInfo = components.get(position);
            PackageInfo packageInfo = componentDetaInfo.packageInfo;
            // set icon
            mHolder.appIcon.setImageDrawable(DLUtils.getAppIcon(getActivity(), componentDetaInfo.componentPath));
            // set version
            mHolder.appName.setText(DLUtils.getVersion(getActivity(), componentDetaInfo.componentPath));
            // set launcher activity name
            mHolder.apkName.setText(componentDetaInfo.launcherActivityName);
            // Binding assumes packageInfo and its applicationInfo are set for every component in
            // the list.
            mHolder.packageName.setText(packageInfo.applicationInfo.packageName);

            return convertView;
        }

    }

}
