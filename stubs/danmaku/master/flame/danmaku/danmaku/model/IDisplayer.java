// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the screen that
// comments are drawn on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();

    int getWidth();

    int getHeight();
}
