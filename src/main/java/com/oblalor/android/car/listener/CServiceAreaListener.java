/*
 * Callback that receives the loaded service areas, wrapped in SLData.
 */
package com.oblalor.android.car.listener;

import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.jujiabibei.model.SLServiceArea;

/**
 * 服务区域监听器
 */
public interface CServiceAreaListener {

    public void onServiceAreaLoaded(SLData<SLServiceArea> data);
}
