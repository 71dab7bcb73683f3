// Stand-in for the crash SDK's AttachUserData (maker's SDK, not fetched): extra user data put in a report.
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType type);
}
