// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: turns a source into
// comments; the view hands it its screen when it prepares.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {
    private IDisplayer mDisp;
    private IDanmakus mDanmakus;

    protected abstract IDanmakus parse();

    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        mDisp = disp;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }
}
