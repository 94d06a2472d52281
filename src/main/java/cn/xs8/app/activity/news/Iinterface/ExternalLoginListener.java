/*
 * Single no-argument callback, externalLoginCallback, for an implementer to react to.
 */
package cn.xs8.app.activity.news.Iinterface;

public interface ExternalLoginListener {
    void externalLoginCallback();
}
