/*
 * Relays location results to Unity: from a non-empty map, the code entry is parsed by
 * PositionDataInfo for logging and then sent unchanged as the success message. An error is logged
 * and reported with a fixed failure message.
 */
package com.telleria.library_yunbu.listener;

import com.telleria.library_core.listener.LocationsListener;
import com.telleria.library_core.module.PlatformType;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_yunbu.U3DActivity;
import com.telleria.library_yunbu.config.ResultCode;
import com.telleria.library_yunbu.data.PositionDataInfo;

import java.util.Map;

/**
 * desc   : 定位监听器
 */
public class PositionListeners implements LocationsListener {

    @Override
    public void onComplete(PlatformType platform, Map<String, String> params) {

        // A null or empty map sends nothing to Unity, neither success nor failure.
        if (params!=null && !params.isEmpty()){
            PositionDataInfo dataInfo = new PositionDataInfo(params.get("code"));
            LogUtils.d(U3DActivity.TAG,"Longitude:"+dataInfo.getLongitude()+"  Latitude:"+dataInfo.getLatitude()+"  City:"+dataInfo.getCity());

            // Unity receives the raw code entry, not the parsed fields.
            String positionData = params.get("code");

            U3DActivity.SendCallback(U3DActivity.CALLBACK_UNITY_LISTENER,"code="+ResultCode.ACTION_RET_LOCATION_SUCCESS+"&msg="+positionData);
        }

    }

    @Override
    public void onError(PlatformType platformType, String msg) {
        LogUtils.d(U3DActivity.TAG,"PositionListener onError : "+msg);
        U3DActivity.SendCallback(U3DActivity.CALLBACK_UNITY_LISTENER,"code="+ResultCode.ACTION_RET_LOCATION_FAIL+"&msg="+"获取定位失败");

    }
}
