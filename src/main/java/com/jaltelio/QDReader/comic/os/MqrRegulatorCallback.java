package com.jaltelio.QDReader.comic.os;

/**
 * 用于MultiQueueRegulator提供性能调节服务。
 */
public interface MqrRegulatorCallback {

    /**
     * 判断线程是否可以获取系统资源执行。
     * @param sourceThread 当前线程
     * @return 需要从当前线程获取系统资源则返回true, 否则返回false
     */
    public boolean regulatorThread(Thread sourceThread);

    /**
     * 在系统空闲时回调。切记在该方法中不能耗费过多的CPU资源。
     */
    public void checkInRegulatorMsg();

}
