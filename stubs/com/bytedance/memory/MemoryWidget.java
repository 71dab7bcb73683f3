// Stand-in for the APM SDK's memory widget (maker's SDK, not fetched): a widget handed to ApmStartConfig.
package com.bytedance.memory;

import com.bytedance.memory.model.MemoryWidgetConfig;

public class MemoryWidget {
    private final MemoryWidgetConfig mConfig;

    public MemoryWidget(MemoryWidgetConfig config, Object dumpListener) {
        mConfig = config;
    }
}
