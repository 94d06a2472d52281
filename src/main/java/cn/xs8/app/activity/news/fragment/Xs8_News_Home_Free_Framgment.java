package cn.xs8.app.activity.news.fragment;

public class Xs8_News_Home_Free_Framgment extends Xs8_News_HomeTabBaseFragment {

    /**
     * Request parameter and cache-key suffix for this tab.
     */
    private static final String type_free = "mf";

    @Override
    public void addInner(boolean isShow) {
        // The limited section is never shown here.
        super.addInner(false);
    }

    @Override
    public void setLoadDataType() {
        this.type = type_free;
    }

}
