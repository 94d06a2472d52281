// Stand-in for the skin-support library (skin.support), which no registry serves: one that is told of a skin change.
package skin.support.observe;

public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object o);
}
