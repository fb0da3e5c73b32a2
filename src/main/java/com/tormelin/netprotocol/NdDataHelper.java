/*
 * Fetches and caches plug-in listings and related data from the server, and keeps the daily
 * sign-in timestamp. getInterfaceUrl builds a signed query, getPlugInData downloads and parses it,
 * and getPlugInCenter fills the shared static caches: the center list, plus single-entry module 1
 * and module 3 lists split out of it. getPlugInDataOnly and hasSingleData read those per-module
 * caches, and clearPlugInTmp resets all of them. Sign and push data use NetWriter URLs instead,
 * and needSignIn compares the stored sign time with today by calendar date.
 */
package com.tormelin.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.AppraisedInfo;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.digest.StringDigester;
import com.tormelin.common.UrlBuilder;
import com.tormelin.db.AppraisedInfoDb;
import com.tormelin.db.UserSessionHelper;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NdDataHelper {

    private static final String LAST_SIGN_TIME = "lastSignTime";

    private static final String SESSIONSIGNCONFUSION = "SESSION_SIGN_SALT";
    /**
     * 缓存有效期：2周
     */
    public static final long OUT_DATE_MILLIS = 1209600000l;

    /**
     * Time of the last center refresh attempt; 0 means never, so the first getPlugInCenter call
     * always fetches.
     */
    private static long lastUpdateTime = 0;
    /**
     * Static caches shared by all callers: ndPdfData holds module 1 items, ndListenData holds
     * module 3 items, and ndCenterData holds the full module 0 list. Each is null until loaded or
     * after clearPlugInTmp.
     */
    private static NdPlugInData ndPdfData = null;
    private static NdPlugInData ndCenterData = null;
    private static NdPlugInData ndListenData = null;

    /**
     * Drains the stream into memory in 1024-byte chunks until read returns -1; a stream with no
     * data yields an empty array.
     */
    public static byte[] readBytes(InputStream data) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = data.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }

    //得到评价信息
    public static AppraisedInfo getAppraisedInfo(String filePath) {
        // The record is looked up by path and current file length. It is discarded when it is
        // missing, has no positive download time, or was downloaded more than OUT_DATE_MILLIS ago.
        // An exception from the query is logged and null is returned.
        AppraisedInfo adi = null;
        AppraisedInfoDb dtbh = UserSessionHelper.getAppraisedInfoDb();
        try {
            adi = dtbh.query(filePath, new File(filePath).length());
            long downLoadTime = adi == null ? 0 : adi.downloadTime;
            if (downLoadTime <= 0
                    || (System.currentTimeMillis() - downLoadTime > OUT_DATE_MILLIS)) {// 无评价信息
                adi = null;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return adi;
    }

    /**
     * Every case starts from an empty buffer, so the result always begins with &mt=4. The sign is
     * a digest of "4", the ts index, the session id, the salt constant and signKeys[ts] in that
     * order, so the index from AppUtils must lie within signKeys. pi and ps are passed through as
     * given. piti is added only for a non-zero pitid: (0, 0, 1, 10) ends with &pi=1&ps=10 and has
     * no piti.
     */
    public static String getInterfaceUrl(int moduleType, int pitid, int pi,
            int ps) {
        StringBuffer sb = null;

        switch (moduleType) {
            case 0:
                sb = new StringBuffer("");
                break;
            case 2:
                // 字体下载
                sb = new StringBuffer("");
                break;
            default:
                sb = new StringBuffer("");
                break;
        }

        sb.append("&mt=");
        sb.append(4);

        sb.append("&ts=");
        int sign = AppUtils.getTimestampIndex();
        sb.append(sign);

        sb.append("&sessionid=");
        sb.append(AppUtils.getSessionId());

        sb.append("&sign=");
        StringBuffer signSb = new StringBuffer();
        signSb.append(Integer.toString(4));
        signSb.append(Integer.toString(sign));
        signSb.append(AppUtils.getSessionId());
        signSb.append(SESSIONSIGNCONFUSION);
        signSb.append(AppConstants.signKeys[sign]);

        String signKey = new StringDigester()
                .digest(signSb.toString());
        sb.append(signKey);

        sb.append("&pi=");
        sb.append(pi);
        sb.append("&ps=");
        sb.append(ps);

        if (0 != pitid) {
            sb.append("&piti=" + pitid);
        }

        return UrlBuilder.build(sb.toString());
    }

    /**
     * For module 1 or 3, returns the cache when hasSingleData accepts it. Otherwise it fetches
     * page 1 with size 10, using that module as pitid under moduleType 0, and caches the result,
     * which may be null. Any other module returns null without a request.
     */
    public static NdPlugInData getPlugInDataOnly(int moduleType) {
        switch (moduleType) {
            case 1:
                if (NdDataHelper.hasSingleData(moduleType)) {
                    return ndPdfData;
                }
                ndPdfData = getPlugInData(0, 1, 1, 10);
                return ndPdfData;
            case 3:
                if (NdDataHelper.hasSingleData(moduleType)) {
                    return ndListenData;
                }
                ndListenData = getPlugInData(0, 3, 1, 10);
                return ndListenData;
        }
        return null;
    }

    /**
     * True only when the cache for module 1 or 3 exists, has result state 10000 and has a
     * non-empty list; any other module gives false.
     */
    public static boolean hasSingleData(int moduleType) {
        boolean result = false;
        switch (moduleType) {
            case 1:
                result = (ndPdfData != null
                        && ndPdfData.getResultState() == 10000
                        && ndPdfData.getDataList() != null && ndPdfData
                        .getDataList().size() > 0);
                break;
            case 3:
                result = (ndListenData != null
                        && ndListenData.getResultState() == 10000
                        && ndListenData.getDataList() != null && ndListenData
                        .getDataList().size() > 0);
                break;
        }
        return result;
    }

    /**
     * Refetches when the center cache is unusable or lastUpdateTime is more than OUT_DATE_MILLIS
     * old. The timestamp is set before the request, but a failed fetch leaves hasCenterDataTmp
     * false, so the next call retries anyway.
     */
    public static NdPlugInData getPlugInCenter() {
        if (!hasCenterDataTmp()
                || System.currentTimeMillis() - lastUpdateTime > OUT_DATE_MILLIS) {
            lastUpdateTime = System.currentTimeMillis();
            ndCenterData = getPlugInData(0, 0, 1, 10);
            if (hasCenterDataTmp()) {
                // After a good fetch, the module 1 and 3 caches are created if missing and
                // refilled from the center list, so later getPlugInDataOnly calls can skip a
                // request.
                ndPdfData = ndPdfData == null ? new NdPlugInData() : ndPdfData;
                ndListenData = ndListenData == null ? new NdPlugInData()
                        : ndListenData;

                // Each item of type 1 or 3 replaces the whole cached list with a one-element list,
                // so when several items share a type only the last one remains; other types are
                // skipped.
                for (int i = 0; i < ndCenterData.getDataList().size(); i++) {
                    switch (ndCenterData
                            .getDataList().get(i).getType()) {
                        case 1:
                            ndPdfData.setResultState(ndCenterData
                                    .getResultState());
                            ArrayList<NdPlugInData.PlugInData> pdfData01 = new ArrayList<NdPlugInData.PlugInData>();
                            pdfData01.add(ndCenterData.getDataList().get(i));
                            ndPdfData.setDataList(pdfData01);
                            break;

                        case 3:
                            ndListenData.setResultState(ndCenterData
                                    .getResultState());
                            ArrayList<NdPlugInData.PlugInData> listenData01 = new ArrayList<NdPlugInData.PlugInData>();
                            listenData01.add(ndCenterData.getDataList().get(i));
                            ndListenData.setDataList(listenData01);
                            break;
                    }
                }
            }
        }
        return ndCenterData;
    }

    /**
     * Applies the same usability test as hasSingleData to the center list.
     */
    public static boolean hasCenterDataTmp() {
        return (ndCenterData != null
                && ndCenterData.getResultState() == 10000
                && ndCenterData.getDataList() != null && ndCenterData
                .getDataList().size() > 0);
    }

    /**
     * Zeroing lastUpdateTime together with the caches makes the next getPlugInCenter and
     * getPlugInDataOnly calls fetch again.
     */
    public static void clearPlugInTmp() {
        lastUpdateTime = 0;
        ndCenterData = null;
        ndListenData = null;
        ndPdfData = null;
    }

    /**
     * Uses moduleType 2 with pitid 0, so no piti parameter is sent.
     */
    public static NdPlugInData getTypefaceList(int pi, int ps) {
        return getPlugInData(2, 0,
                pi, ps);
    }

    /**
     * Returns null when no stream comes back, on IOException, or when the parsed result state is
     * anything but 10000, so callers only receive successful responses.
     */
    private static NdPlugInData getPlugInData(int moduleType, int pitid, int pi,
            int ps) {
        try {
            InputStream stream = HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchStream(
                    getInterfaceUrl(moduleType, pitid, pi, ps), -1);
            if (null == stream) {
                return null;
            }
            byte[] data = readBytes(stream);
            NdPlugInData pData = new NdPlugInData(data);
            if (pData.getResultState() == 10000) {
                return pData;
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }

        return null;
    }

    public static NdPurchaseData getPurchaseData(String pageId) {
        return null;
    }

    /**
     * Requests protocol 4002 through NetWriter and parses the body without checking its state; a
     * missing stream or an IOException gives null.
     */
    public static ProtocolData.BaseResponse getSignData() {
        NetWriter sb = new NetWriter();

        try {
            String url = sb.url(4002);
            InputStream stream = HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchStream(url, -1);
            if (null == stream) {
                return null;
            }
            byte[] data = readBytes(stream);
            return ProtocolData.getInstance().new BaseResponse(data);
        } catch (IOException e) {
            LogUtil.e(e);
        }

        return null;
    }

    /**
     * Fallback for getLastSignTime when nothing is stored; -1 formats to a date at the epoch, so
     * needSignIn returns true until a time is saved.
     */
    private static long lastSignTime = -1;

    /**
     * commit writes synchronously, and its boolean result is ignored.
     */
    public static void setLastSignTime(long signTime) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_SIGN_TIME, signTime);
        editor.commit();
    }

    public static long getLastSignTime() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return preferences.getLong(LAST_SIGN_TIME, lastSignTime);
    }

    /**
     * Compares local calendar dates as yyyy/MM/dd strings, not elapsed time. A sign at 23:59
     * yesterday and a check at 00:01 today differ, so sign-in is needed again two minutes later,
     * while 00:01 and 23:59 on the same day need none.
     */
    public static boolean needSignIn() {
        Date date = new Date(System.currentTimeMillis());
        Date lastSignDate = new Date(getLastSignTime());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String cal = sdf.format(date);
        String lastSignCal = sdf.format(lastSignDate);

        if (!cal.equals(lastSignCal)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取推送信息
     */
    public static ProtocolData.PushMessageResponse getPushData(int pushId) {
        // Sends pushId as the Id parameter of protocol 50011. Unlike the other fetchers, this one
        // catches every Exception, so parse failures are also logged and return null.
        try {

            NetWriter sb = new NetWriter();
            sb.append("Id", pushId);
            String url = sb.url(50011);

            InputStream stream = HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchStream(url, -1);

            if (null == stream) {
                return null;
            }
            byte[] data = readBytes(stream);
            return ProtocolData.getInstance().new PushMessageResponse(data);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }

}
