// Stand-in for the push SDK's IFrontierService (maker's SDK, not fetched): a type only.
package com.bytedance.push.frontier.interfaze;

public interface IFrontierService {
}
