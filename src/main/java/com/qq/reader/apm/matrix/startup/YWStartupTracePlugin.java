package com.qq.reader.apm.matrix.startup;

import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;

/**
 * Trace plugin that only measures startup (MatrixHandler builds its config with startup alone).
 * It has its own tag, so it stands in Matrix beside the fps/evil-method/ANR trace plugin.
 */
public class YWStartupTracePlugin extends TracePlugin {

    public YWStartupTracePlugin(TraceConfig config) {
        super(config);
    }

    @Override
    public String getTag() {
        return "Trace_StartUp";
    }
}
