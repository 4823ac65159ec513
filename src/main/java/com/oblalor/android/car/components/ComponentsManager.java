/*
 * Public entry point for the component system. init hands the context to the init and upgrade
 * managers and must be called before loading, MD5 checks or destory. The other methods delegate to
 * the init manager's state or to the plugin manager.
 */
package com.oblalor.android.car.components;

import android.content.Context;

import com.ryg.dynamicload.internal.DLPluginManager;

import java.io.File;
import java.util.ArrayList;

public class ComponentsManager {
    public static ComponentsManager instance = new ComponentsManager();
    private Context context;

    public static ComponentsManager getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        this.context = ctx;
        ComponentsInitManager.getInstance().init(ctx);
        ComponentsUpgradeManager.getInstance().init(ctx);
    }

    public void destory(){
        DLPluginManager manager = DLPluginManager.getInstance(this.context);
        manager.destory();
    }

    /**
     * Returns at once, and the result arrives on the callback from a worker thread.
     */
    public void loadComponents(final ComponentsInitManager.LoadComponentsCallback callback) {

        ComponentsInitManager.getInstance().loadComponents(callback);
    }


    public ArrayList<ComponentInfo> getComponents(){
       return ComponentsInitManager.getInstance().getComponents();
    }

    /**
     * Uses the context set by init. A new checker is made for each call and reads the shared MD5
     * preferences.
     */
    public boolean checkMd5(File file) {
        ComponentsMd5Checker checker = new ComponentsMd5Checker();
        return checker.checkMd5(this.context, file);
    }

    /**
     *
     * @param normalPage 普通组件页的data-id, 通过此data-id获取组件信息
     * @return 组件信息
     */
    public ComponentInfo getComponentInfo(String normalPage) {
        return ComponentsInitManager.getInstance().getComponent(normalPage);
    }

}
