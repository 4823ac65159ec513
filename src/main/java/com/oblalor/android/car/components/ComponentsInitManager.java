/*
 * Prepares plugin components on external storage and loads them. loadComponents starts a worker
 * thread that reads the data-id mapping from assets and wipes the temp and run folders when the
 * app version changed. It then copies newer asset components into the run folder, moves upgrades
 * from the temp folder, deletes run-folder files without a recorded MD5, and finally loads each
 * file whose MD5 matches. The MD5 preferences shared with the config and upgrade helpers decide
 * which run-folder files count as valid. init must be called with a context before loading.
 */
package com.oblalor.android.car.components;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentsInitManager {
    private final static String TAG = "ComponentsInitManager";

    private static final int DEFAULT_BYTE = 1024;
    public static ComponentsInitManager instance = new ComponentsInitManager();

    private Context context;
    private String assetFolder = "components"; // assets目录下的文件名
    /**
     * Both folder paths are relative to the external storage root and end in a slash, so file
     * names are appended to them directly.
     */
    private String componentsTempFolder = "/ganji_xiche/components/temp/"; // 组件中转补丁文件路径

    private String componentsRunFolder = "/ganji_xiche/components/run/"; // 组件运行路径

    private ComponentsConfigHelper componentsConfigHelper = new ComponentsConfigHelper();
    // 组件
    public ArrayList<ComponentInfo> components = new ArrayList<ComponentInfo>();
    private ApplicationVersionHelper versionHelper = new ApplicationVersionHelper();

    /**
     * Maps page data-ids to launcher activity names. loadConfigs fills it from
     * components_mapping.txt.
     */
    private HashMap<String, String> componentsMap = new HashMap<String, String>();

    /**
     * Both callbacks run on the loader's worker thread, not on the caller's thread.
     */
    public static interface LoadComponentsCallback {

        public void onSuccess();

        public void onFail(Exception e);
    }


    private ComponentsInitManager() {
    }

    static ComponentsInitManager getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        this.context = ctx;
    }

    private void loadConfigs() {
        String componentsConfig = "components_mapping.txt";

        // If the asset cannot be read, the JSON parse fails and is caught, and the map keeps its
        // current contents.
        String json = this.getFromAssets(componentsConfig);

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonObject.getString(key);
                this.componentsMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String getFromAssets(String fileName) {
        String result = "";
        InputStream in = null;
        try {
            in = this.context.getAssets()
                    .open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            // byte [] ---> string
            result = EncodingUtils.getString(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SLStreamUtil.closeQuietly(in);
        }

        return result;
    }

    String getComponentsTempFolder() {
        return this.componentsTempFolder;
    }

    String getComponentsRunFolder() {
        return this.componentsRunFolder;
    }

    public void loadComponents(LoadComponentsCallback callback) {
        Thread thread = new Thread(new LoadComponentsRunnable(callback));
        thread.start();
    }

    private void loadComponents() throws Exception {
        // The steps run in a fixed order. The version check must come before setAppVersion
        // overwrites the stored code. The asset copy comes before the temp upgrade, so upgrades
        // are compared with the files just copied. Invalid-file removal follows both because it
        // relies on the MD5 entries they add and remove.
        long start = System.currentTimeMillis();
        // 1.检查apk版本（versionCode），是否新版本；
        if (this.isNewVersionForApp()) {
            // 2.如果新版本，删除已有的路径；
            this.removeComponentsFolder();
        }

        // 3.设置最新的apk versionCode到偏好设置；
        setAppVersion();

        // 4.创建路径；
        this.createComponentsFolder();

        // 5.将新版本assets文件拷贝到用户运行目录下，且记录MD5到偏好设置；
        this.copyAssetsAndRecordMd5();

        // 6.将临时路径所有的文件拷贝到运行目录下，记录MD5到偏好设置；
        this.copyTempFolderToRunFolder();

        //7.删除无效的组件
        this.removeInvalidComponents();

        // 8.加载运行目录下的文件；
        loadApk();
        long end = System.currentTimeMillis();
        SLLog.d(TAG, "组件加载耗时:" + (end - start) + "ms");
    }

    private void setAppVersion() throws PackageManager.NameNotFoundException {
        this.versionHelper.setNewVersion(this.context);
    }

    private boolean isNewVersionForApp() throws PackageManager.NameNotFoundException {
        return this.versionHelper.isNewVersion(this.context);

    }

    /**
     * mkdirs also creates missing parent folders, and folders that already exist are left alone.
     */
    private void createComponentsFolder() {
        String tempFolder = Environment.getExternalStorageDirectory()
                + this.componentsTempFolder;
        String runFolder = Environment.getExternalStorageDirectory()
                + this.componentsRunFolder;

        createDirs(tempFolder);
        createDirs(runFolder);

    }

    private void copyTempFolderToRunFolder() throws IOException {
        ComponentsUpgradeManager.getInstance().upgradeComponentsAndRecordMd5();
    }

    private void removeComponentsFolder() {
        String tempFolder = Environment.getExternalStorageDirectory()
                + this.componentsTempFolder;
        String runFolder = Environment.getExternalStorageDirectory()
                + this.componentsRunFolder;

        removeDirs(tempFolder);
        removeDirs(runFolder);

        SLLog.d(TAG, "新版本，清理组件文件夹成功");

    }

    private void createDirs(String filePath) {

        File folder = new File(filePath);
        if (!folder.exists()) {
            boolean createOk = folder.mkdirs();
            SLLog.d(TAG, "创建文件夹完成" + filePath + ": " + createOk);
        }

    }

    /**
     * Deletes the files directly inside the folder and then the folder itself. A folder that does
     * not exist gives a null listing and is skipped.
     */
    private void removeDirs(String filePath) {
        File folder = new File(filePath);

        if (null != folder.listFiles()) {
            for (File fileItem : folder.listFiles()) {
                fileItem.delete();
            }
            folder.delete();
        }

    }

    /**
     * 1.遍历出全部需要加载的文件
     * 2.比较assets与运行目录下的文件，若同版本直接忽略；若assets为新版本，则加入要加载的文件列表，并 从偏好设置中删除旧的MD5记录；
     */

    private String[] getAssetsUnLoadFilesAndUpdateConfig()
            throws IOException {

        AssetManager assetManager = context.getAssets();
        String[] assetsFiles = assetManager.list(this.assetFolder);

        File runFolder = new File(Environment.getExternalStorageDirectory()
                + componentsRunFolder);

        // When the run folder is empty, every asset name is returned unchanged.
        if (null != runFolder && 0 != runFolder.list().length) {
            // 运行目录有文件，则执行
            HashSet<String> allFiles = new HashSet<String>();
            ComponentFileVersion assertFileVersion;
            ComponentFileVersion runComponentsFile;
            String[] runFolderFiles = runFolder.list();
            int length = assetsFiles.length;
            int sameComponent;

            // Example: asset map_1.3.apk against run file map_1.2.apk gives 13 > 12. The run
            // file's MD5 entry is removed and the asset is queued, and removeInvalidComponents
            // later deletes the old file because it no longer has an entry. An asset whose version
            // is equal or lower is skipped.
            for (int i = 0; i < length; ++i) {

                String assetFileItem = assetsFiles[i];
                assertFileVersion = new ComponentFileVersion(assetFileItem);
                // Counts the run files of the same component. Zero means the component is new to
                // the run folder.
                sameComponent = 0;

                for (String runFileName : runFolderFiles) {
                    runComponentsFile = new ComponentFileVersion(runFileName);

                    if (assertFileVersion.isSameComponent(runComponentsFile)) {
                        ++sameComponent;
                        if (assertFileVersion.isNewVersionThan(runComponentsFile)) {
                            // 该文件夹已经存在，则删除文件；
                            // 加入到加载列表；
                            // 删除偏好设置中的MD5
                            componentsConfigHelper.removeMd5(context, Environment
                                    .getExternalStorageDirectory()
                                    + ComponentsInitManager.getInstance()
                                    .getComponentsRunFolder() + runFileName);

                            allFiles.add(assetFileItem);
                        }
                    }
                }

                if (0 == sameComponent) {
                    // 运行目录没有该组件，直接将该组件放入加载列表；
                    allFiles.add(assetFileItem);
                }

            }
            // The set drops repeats when an asset is newer than several run files of the same
            // component.
            assetsFiles = allFiles.toArray(new String[allFiles.size()]);
        }

        return assetsFiles;
    }


    /**
     * These are fields rather than locals so that the finally block can close whatever the loop
     * left open when a copy throws.
     */
    InputStream in = null;
    OutputStream out = null;

    // assets路径下的需要被加载的文件，拷贝到运行目录后，重新记录MD5
    private void copyAssetsAndRecordMd5() throws IOException {

        try {

            AssetManager assetManager = context.getAssets();
            // 获取需要加载的assets文件名
            String[] files = getAssetsUnLoadFilesAndUpdateConfig();

            // Each copy overwrites any run file of the same name.
            for (String filename : files) {
                in = assetManager.open(this.assetFolder + "/" + filename);
                File outFile = new File(Environment
                        .getExternalStorageDirectory()
                        + this.componentsRunFolder, filename);
                out = new FileOutputStream(outFile);

                copyFile(in, out);

                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;

                SLLog.d(TAG, "初始化：拷贝组件到运行目录下:" + filename);

                // 记录MD5
                componentsConfigHelper.recordMd5(context, outFile);
                SLLog.d(TAG, "记录组件md5完成");

            }

        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
                in = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }

        }
    }

    private void removeInvalidComponents() throws IOException {
        // Preference keys are built as storage root plus run folder plus file name, the same form
        // as File.getPath of the copied files. This lets the two lists be matched as plain
        // strings.
        ArrayList<String> filesFromPreferences = componentsConfigHelper.getComponentsPath(context);

        File runFolder = new File(Environment
                .getExternalStorageDirectory()
                + this.componentsRunFolder);

        //从运行目录读取所有的文件，并合成系统路径
        String[] runFolderFiles = runFolder.list();
        List<String> filesFromRunFolder = new ArrayList<String>();
        for (int i=0; i<runFolderFiles.length; i++) {
            filesFromRunFolder.add(Environment
                    .getExternalStorageDirectory()
                    + this.getComponentsRunFolder()
                    + runFolderFiles[i]);
        }

        // 若目录中存在多余的无效组件，删除
        filesFromRunFolder.removeAll(filesFromPreferences);
        // What remains after removing the recorded paths are files with no MD5 entry, such as
        // older versions whose entry was just dropped.
        for (String filename : filesFromRunFolder) {
            File f = new File(filename);
            f.delete();
            SLLog.d(TAG, "删除无效的组件" + filename);
        }
    }

    /**
     * Copies in 1024-byte chunks until the end of the stream. Neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[DEFAULT_BYTE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }

    }

    /**
     * Clears the list and rebuilds it from the run folder, so repeat calls do not duplicate
     * entries. Throws FileNotFoundException when the folder is missing or empty.
     */
    public boolean loadApk() throws FileNotFoundException {

        this.components.clear();

        String pluginFolder = Environment.getExternalStorageDirectory()
                + this.getComponentsRunFolder();

        File file = new File(pluginFolder);

        File[] files = file.listFiles();
        if (null == files || 0 == files.length) {
            throw new FileNotFoundException(pluginFolder + "is not exsits");
        }

        ComponentInfo componentInfo;
        DLPluginManager manager;

        for (File fileItem : files) {

            componentInfo = new ComponentInfo().parser(this.context, fileItem.getAbsolutePath());
            // Files whose current MD5 differs from the recorded one, or that have no record, are
            // neither listed nor handed to the plugin manager.
            if (!componentInfo.isLegal()) {
                continue;
            }
            this.components.add(componentInfo);
            manager = DLPluginManager.getInstance(this.context);
            manager.loadApk(componentInfo.componentPath);
        }

        return true;
    }

    ArrayList<ComponentInfo> getComponents(){
        return this.components;
    }

    /**
     * Translates a page data-id to a launcher activity name through the mapping, then scans the
     * loaded components in order. Returns null when no component's id equals the mapped name.
     */
    ComponentInfo getComponent(String datalId){
        String id = this.componentsMap.get(datalId);
        ArrayList<ComponentInfo> cps = this.getComponents();
        for (ComponentInfo cp : cps){
            if (TextUtils.equals(id, cp.getId())) {
                return cp;
            }
        }

        return null;
    }

    class LoadComponentsRunnable implements Runnable{

        private LoadComponentsCallback callback;

        LoadComponentsRunnable(LoadComponentsCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs on a new thread. Any exception from either step, checked or unchecked, is reported
         * through onFail instead of onSuccess.
         */
        @Override
        public void run() {
            try {
                // The mapping is loaded first, so getComponent can resolve ids as soon as
                // onSuccess fires.
                loadConfigs();
                loadComponents();
                callback.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFail(e);
            }

        }

    }
}
