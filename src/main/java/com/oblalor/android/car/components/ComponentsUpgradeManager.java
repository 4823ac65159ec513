/*
 * Moves component upgrades from the temp folder into the run folder.
 * getUpgradeComponentsAndCleanConfig picks temp files that are newer versions of components
 * already in the run folder and drops the MD5 entries of the older run files.
 * upgradeComponentsAndRecordMd5 copies those picks, records their MD5 and then empties the temp
 * folder. It shares folder paths with the init manager and runs in its load sequence after the
 * asset copy.
 */
package com.oblalor.android.car.components;

import android.content.Context;
import android.os.Environment;

import com.oblalor.android.car.libs.carwash.utils.SLLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ComponentsUpgradeManager {
    private final static String TAG = "ComponentUpgradeManager";

    public static ComponentsUpgradeManager instance = new ComponentsUpgradeManager();

    private Context context;
    private final static int DEFAULT_BYTE = 1024;

    private ComponentsConfigHelper componentsConfigHelper = new ComponentsConfigHelper();


    private ComponentsUpgradeManager() {
    }

    static ComponentsUpgradeManager getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        this.context = ctx;
    }

    public void checkVersion() {

    }

	private void downloadFile(String fileName) {
	}

	String[] getUpgradeComponentsAndCleanConfig() {
		File upgradeFolder = new File(Environment.getExternalStorageDirectory()
				+ ComponentsInitManager.getInstance()
						.getComponentsTempFolder());
		File runFolder = new File(Environment.getExternalStorageDirectory()
				+ ComponentsInitManager.getInstance().getComponentsRunFolder());

		String[] upgradeFiles = upgradeFolder.list();
		String[] runFiles = runFolder.list();

		String[] unLoadFiles = null;
		// Returns null when either folder cannot be listed. The caller then copies nothing and
		// leaves the temp folder as it is.
		if (null != upgradeFiles && null != runFiles) {
            ArrayList<String> unLoadFilesList = new ArrayList<String>();
			ComponentFileVersion upgradeComponentsFile;
			ComponentFileVersion runComponentsFile;
			// Example: temp map_1.3.apk against run map_1.2.apk gives 13 > 12, so the entry for
			// the run file's path is removed and map_1.3.apk is queued. A temp file whose
			// component is absent from the run folder is not queued.
			for (String upgradeFileName : upgradeFiles) {
				upgradeComponentsFile = new ComponentFileVersion(upgradeFileName);

				for (String runFileName : runFiles) {
					runComponentsFile = new ComponentFileVersion(runFileName);
					if (upgradeComponentsFile
							.isSameComponent(runComponentsFile)
							&& upgradeComponentsFile
									.isNewVersionThan(runComponentsFile)) {
                        // 删除Md5
						componentsConfigHelper.removeMd5(this.context, Environment
										.getExternalStorageDirectory()
										+ ComponentsInitManager.getInstance()
												.getComponentsRunFolder()
										+ runFileName);
						// 放入要加载的文件数组
						unLoadFilesList.add(upgradeFileName);
					}
				}

			}
            unLoadFiles = unLoadFilesList.toArray(new String[unLoadFilesList.size()]);
		}

		return unLoadFiles;
	}

	// 清空临时目录中的组件
	private void removeInvalidUpgradeComponents() {
		String filePath = Environment.getExternalStorageDirectory()
				+ ComponentsInitManager.getInstance()
						.getComponentsTempFolder();
		File folder = new File(filePath);
		// Deletes every file in the temp folder, including files that were not chosen for upgrade.
		for (File fileItem : folder.listFiles()) {
			fileItem.delete();
		}
	}

	// 实现升级功能，拷贝temp目录下的文件到runfolder，并记录md5
	public void upgradeComponentsAndRecordMd5() throws IOException {
		String[] files = getUpgradeComponentsAndCleanConfig();
		if (null != files) {

			for (String filename : files) {

				InputStream in = new FileInputStream((Environment
						.getExternalStorageDirectory()
						+ ComponentsInitManager.getInstance()
								.getComponentsTempFolder() + filename));

				File outFile = new File(Environment
						.getExternalStorageDirectory()
						+ ComponentsInitManager.getInstance()
								.getComponentsRunFolder(), filename);
				// The nested finally blocks close the output and then the input, even when the
				// copy throws.
				try {
					OutputStream out = new FileOutputStream(outFile);
					try {
						copyFile(in, out);
						// 1.拷贝到对应路径下
						out.flush();
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}

				SLLog.d(TAG, "升级:拷贝组件到运行目录下:" + filename);

				// 2，记录MD5
				componentsConfigHelper.recordMd5(this.context, outFile);
				SLLog.d(TAG, "记录组件md5完成");
			}

			// Runs only after every copy succeeds. An exception from a copy leaves the temp folder
			// untouched.
			removeInvalidUpgradeComponents();
		}

	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[DEFAULT_BYTE];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}

	}

}
