// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a view that plays
// comments over time.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void setCallback(DrawHandler.Callback callback);

    void showFPS(boolean show);

    void start();

    void pause();

    void resume();

    boolean isPaused();

    void seekTo(Long ms);

    void show();

    void hide();

    void release();

    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);
}
