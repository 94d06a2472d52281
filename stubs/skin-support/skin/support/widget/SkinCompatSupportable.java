// Stand-in for the skin-support library (skin.support), which no registry serves: a view or activity that
// re-reads its skinned resources when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
