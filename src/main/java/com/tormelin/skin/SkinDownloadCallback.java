/*
 * Handles the skin query response by deriving the skin package file name from the returned
 * download URL. It persists a new SkinConfig when that config differs from the stored one. It
 * starts DownApkService to fetch the package when the file is missing or the config changed.
 * Results arrive through the DataPullListener callbacks that SkinManager.fetchSkin registers, and
 * errors are ignored.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.download.DownApkService;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

class SkinDownloadCallback implements DataPullListener {

	private final Context context;
	
	SkinDownloadCallback(Context context) {
		this.context = context;
	}
	
    @Override
    public void onPulled(int requestType, Object resultObj, DataPullTask.RequestContext inParamsObj) {
        // Expects the result to be a Response_40035; the cast is not checked first.
        onSkinResponse(requestType, (ProtocolData.Response_40035) resultObj,
                inParamsObj);
    }

    @Override
    public void onError(int requestType, int resultState, DataPullTask.RequestContext inParamsObj) {
    }

    public void onSkinResponse(int requestType, ProtocolData.Response_40035 responseData,
            DataPullTask.RequestContext inParamsObj) {
        if (responseData == null) {
            return;
        }

        String downurl = responseData.downUrl;
        if (StringUtil.isEmpty(downurl)) {
            AppLog.debug("请求skin方法返回的数据中 无 skin 的apk路径");
            return;
        }

        int lastIndex;

        lastIndex = (downurl == null) ? -1 : downurl
                .lastIndexOf(File.separator);

        if (!downurl.contains(".apk")) {
            AppLog.debug("请求skin方法返回的数据中 无 .apk");
            return;
        }

        // Keeps the text from the last separator through the .apk suffix and drops any query that
        // follows; for .../s/spring.apk?v=2 this gives /spring.apk with its leading slash.
        String apkName = (lastIndex < 0) ? "" : downurl.substring(lastIndex,
                downurl.lastIndexOf(".apk") + 4);
        SkinConfig thisConfig = SkinManager.loadConfig(context);
        SkinConfig newConfig = new SkinConfig();
        newConfig.id = responseData.skinId;
        newConfig.downUrl = downurl;
        newConfig.beginTime = responseData.beginTime;
        newConfig.endTime = responseData.endTime;
        newConfig.topFont = responseData.topFont;
        newConfig.topOnFontColor = responseData.topOnFontColor;
        newConfig.topOffFontColor = responseData.topOffFontColor;
        newConfig.bottomFont = responseData.bottomFont;
        newConfig.bottomOffFontColor = responseData.bottomOffFontColor;
        newConfig.bottomOnFontColor = responseData.bottomOnFontColor;
        newConfig.pageColor = responseData.pageColor;

        // Strips the leading separator and the extension, so /spring.apk gives the name spring.
        newConfig.name = apkName.substring(1, apkName.lastIndexOf("."));
        // Change is judged by SkinConfig.equals against the saved config, which is null when no
        // config file exists.
        boolean isNewSkin = !newConfig.equals(thisConfig);
        if (isNewSkin) {
            SkinManager.saveConfig(context, newConfig);
        }
        
        // An expired config is still saved above but never triggers a download.
        if (newConfig.isExpired()) {
        	return;
		}

        File skinApk = new File(SkinManager.skinDir, apkName);
        // A changed config forces a fresh download even when a file of the same name already
        // exists.
        boolean needDown = !skinApk.exists() || isNewSkin;
        if (needDown) {
            //启动下载服务
            Intent service = new Intent(context, DownApkService.class);
            // The service receives the target directory, the file name and the URL as separate
            // extras.
            service.putExtra("path",
                    skinApk.getParent());
            service.putExtra("file", skinApk.getName());
            service.putExtra("url", downurl);
            ApplicationInit.appContext.startService(service);
        }
    }
}
