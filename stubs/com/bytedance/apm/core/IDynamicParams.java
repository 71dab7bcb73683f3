// Stand-in for the APM SDK's IDynamicParams (maker's SDK, not fetched): values read at report time.
package com.bytedance.apm.core;

import java.util.Map;

public interface IDynamicParams {
    String getSessionId();

    long getUid();

    Map<String, String> getCommonParams();
}
