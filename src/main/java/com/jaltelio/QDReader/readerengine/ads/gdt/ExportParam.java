package com.jaltelio.QDReader.readerengine.ads.gdt;

import com.daltetix.common.gson.GsonWrap;

import java.io.Serializable;

/**
 * video Params
 */
public class ExportParam implements Serializable {

    /**
     * Every field is a string and goes into the JSON as a string. bt must parse as an int, because
     * exportVideoPlay parses it and clamps negative values to "0".
     */
    public String bt = "0"; //视频起始播放时间(page video time at begin)
    public String et = "0"; //视频结束播放时间(page video time at end)
    public String bf = "0"; //(video duration at begin)
    public String ef ="0"; //(video duration at end)
    /**
     * The default 11 is the value the table below requires when there is no progress bar.
     */
    public String pp = "11"; //视频播放进度(video play progress :if played , it is 11)
    /**
     * 3 applies only when there is no progress bar but there is a play button. Otherwise it is 0.
     */
    public String pa = "0"; //视频播放动作(video play action  if track , it is 3 else 0)

    @Override
    public String toString(){
        // This JSON is the value of the video parameter in the report URL. Changing it changes
        // what the server receives.
        return GsonWrap.buildGson().toJson(this);
    }

    /**
     * +--------------------------+-----------------------------------------------------------------------------------------------+----------+
     *  | 参数名                      |  描述       |               备注                                                  |   必填   |
     *  +--------------------------+------------------------------------------------------------------------------------------------+----------+
     *  | bt（page video time at begin | 视频起始播放时间                                                                       |    是    |
     *  +--------------------------+-------------------------------------------------------------------------------------------------+---------+
     *  | et（page video time at end）   | 视频结束播放时间                                                                 |   是    |
     *  +--------------------------+-------------------------------------------------------------------------------------------------+---------+
     *  | bf（video duration at begin） | 若视频播放未进带进度条，即平台暂无播放按钮，此字段值传0                               |   是   |
     * +--------------------------+--------------------------------------------------------------------------------------------------+---------+
     * | ef（video duration at end）   | 若视频播放未进带进度条，即平台暂无播放按钮，此字段值传 0                               |   是    |
     * +---------------------------+--------------------------------------------------------------------------------------------------+---------+
     * | pp（video play progress）     | 若视频播放未进带进度条，即平台暂无播放按钮，此字段值传 11                              |   是    |
     * +---------------------------+--------------------------------------------------------------------------+---------------------+----------+
     * | pa（video play action）        | 若视频播放未进带进度条且有播放按钮，此字段值传3                             | 否    |
     * +---------------------------+---------------------------------------------------------------------------+--------------------+----------+
     *
     */
}
