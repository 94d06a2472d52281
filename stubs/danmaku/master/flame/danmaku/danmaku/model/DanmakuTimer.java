// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the playback clock.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
