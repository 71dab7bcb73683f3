// Stand-in for the share SDK's IExecuteListener (maker's SDK, not fetched): resumes a held click.
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface IExecuteListener {
    void continueExecute(ShareContent content);
}
