// Stand-in for the cloud-message SDK's APM widget (maker's SDK, not fetched): added to ApmStartConfig.
package com.monitor.cloudmessage;

public class CloudMessageWidget {
}
