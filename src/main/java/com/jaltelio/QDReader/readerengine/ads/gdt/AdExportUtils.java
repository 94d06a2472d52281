/*
 * Sends ad-tracking reports as fire-and-forget HTTP GETs. Each public method builds a report URL
 * from the ad's report info, logs it, and hands the GET to QDThreadPool.getInstance(1) without
 * waiting for a reply. The click path fills placeholders in an effect URL. The video paths read
 * URLs from the first ad in a position's list, and exposure keeps a flag on that position object
 * so it is sent only once. Exceptions thrown while building or queuing a report are caught and
 * printed, not passed to the caller.
 */
package com.jaltelio.QDReader.readerengine.ads.gdt;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.ixlefen.library.http.QDHttpClient;

public class AdExportUtils {
    // 应用下载详情页的页面浏览
    public static final int ACTION_ID_APP_PAGE_HOME = 228;
    // 跳转应用详情页
    public static final int ACTION_ID_APP_PAGE_OTHER = 227;
    // 应用下载 开始下载
    public static final int ACTION_ID_DOWNLOAD_BEGIN = 92;
    // 应用下载完成
    public static final int ACTION_ID_DOWNLOAD_COMPLETE = 93;
    // 安装成功
    public static final int ACTION_ID_INSTALL_COMPLETE = 94;

    /**
     * @param actionId 如果是“关于应用”页面点击，请使用{@link #ACTION_ID_APP_PAGE_OTHER}
     *                 如果是”应用视频“中点击，请使用 {@link #ACTION_ID_APP_PAGE_HOME}
     *
     */
    public static void exportClick(final GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdReportInfo reportInfo , final int actionId){
        try {
            String traceId = reportInfo.getTraceInfo().getTraceid();
            // The trace id replaces __CLICK_ID__ and the action id, as decimal text, replaces
            // __ACTION_ID__; for example, actionId 92 turns __ACTION_ID__ into 92. A null report
            // info, trace info or effect URL throws here, so nothing is sent.
            String effectUrl = reportInfo.getEffectUrl().replace("__CLICK_ID__" , traceId).replace("__ACTION_ID__" , actionId+"");
            QDLog.e("export effectUrl url: "+effectUrl);

            final QDHttpClient http = new QDHttpClient.Builder().build();
            // Only the GET itself runs on the pool thread, so anything it throws falls outside
            // this try block.
            QDThreadPool.getInstance(1).submit(new Runnable() {
                @Override
                public void run() {
                    http.get(effectUrl);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 上报视频信息
    public static void exportVideoPlay(GdtAdInfo.GdtPosAdsInfo gdtPosAdsInfo ,  ExportParam param){
       try {

           // A missing or empty ad list is skipped. A non-numeric bt makes parseInt throw, which
           // drops the report, and a negative bt is rewritten to 0 in the caller's own
           // ExportParam.
           if (gdtPosAdsInfo!=null && gdtPosAdsInfo.getAdsInfo()!=null && gdtPosAdsInfo.getAdsInfo().size() > 0){
               // bt 小于 0 时按 0 上报
               if (Integer.parseInt(param.bt) < 0)
                   param.bt= "0";
               // The URL comes from the first ad only, with the parameters' JSON from
               // ExportParam.toString appended under the video key.
               String videoReportUrl = gdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getVideoReportUrl()+"&video="+param.toString();
               QDLog.e("export video play time url: "+videoReportUrl);
               final QDHttpClient qdHttp = new QDHttpClient.Builder().build();
               QDThreadPool.getInstance(1).submit(new Runnable() {
                   @Override
                   public void run() {
                       qdHttp.get(videoReportUrl);
                   }
               });
           }
       }catch (Exception e){
          e.printStackTrace();
       }
    }

    public static void exportVideoExposure(GdtAdInfo.GdtPosAdsInfo gdtPosAdsInfo){
       try {
           if (gdtPosAdsInfo !=null && gdtPosAdsInfo.getAdsInfo()!=null && gdtPosAdsInfo.getAdsInfo().size() > 0){
               if (gdtPosAdsInfo.hasReportVideoExposure())
                   return;
               // 曝光上报
               String exposureUrl = gdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getExposureUrl();
               QDLog.e("export exposure url: "+exposureUrl);
               final QDHttpClient qdHttp = new QDHttpClient.Builder().build();
               QDThreadPool.getInstance(1).submit(new Runnable() {
                   @Override
                   public void run() {
                       qdHttp.get(exposureUrl);
                   }
               });
               // The flag is set once the GET is queued, not when it succeeds, so a later call
               // will not resend after a failed request.
               gdtPosAdsInfo.setHasReportVideoExposure(true);
           }

       }catch (Exception e){
           e.printStackTrace();
       }
    }

    // 跳转点击上报
    public static void exportVideoUrlClick(GdtAdInfo.GdtPosAdsInfo gdtPosAdsInfo ){
       try {
           if (gdtPosAdsInfo !=null && gdtPosAdsInfo.getAdsInfo()!=null && gdtPosAdsInfo.getAdsInfo().size() > 0 ){
               // Clicks have no sent flag, unlike exposure, so each call queues another GET.
               String clickUrl = gdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getClickUrl();
               QDLog.e("export click_url: "+clickUrl);
               final QDHttpClient qdHttp = new QDHttpClient.Builder().build();
               QDThreadPool.getInstance(1).submit(new Runnable() {
                   @Override
                   public void run() {
                       qdHttp.get(clickUrl);
                   }
               });
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }
}
