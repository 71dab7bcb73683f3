// Stand-in for the cloud-message SDK's IAlogConsumer (maker's SDK, not fetched): answers a "pull logs" command.
package com.monitor.cloudmessage.callback;

import com.monitor.cloudmessage.entity.ConsumerResult;

import org.json.JSONObject;

import java.util.List;

public interface IAlogConsumer {
    ConsumerResult getConsumerResult();

    List<String> handleAlogData(long begin, long end, JSONObject params);
}
