// Stand-in for the UserAction SDK (com.tencent.useraction), which no registry serves; its implementation would be
// loaded from a downloaded dex. Analytics: settings handed to init.
package com.tencent.useraction.api;

public class ActionConfig {
}
