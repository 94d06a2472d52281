// Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mta), which no registry serves. Analytics:
// calls are accepted and dropped. One measured interface call.
package com.tencent.stat;

public class StatAppMonitor {
    private String interfaceName;
    private long millisecondsConsume;
    private int resultType;
    private int returnCode;
    private long respSize;
    private int sampling = 1;

    public StatAppMonitor(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMillisecondsConsume(long millisecondsConsume) {
        this.millisecondsConsume = millisecondsConsume;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setRespSize(long respSize) {
        this.respSize = respSize;
    }

    public void setSampling(int sampling) {
        this.sampling = sampling;
    }
}
