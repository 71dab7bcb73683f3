/*
 * Status codes that React Native passes to bridgeCallback; ByteBridgeCaller turns them into
 * BridgeResult codes, and several share one result, as 0, -1 and -1000 all become ERROR.
 */
package com.cg.heaven.mersea_app.modules.bytebridge;

public class ByteBridgeConst {
    public final static int TTBridgeMsgSuccess = 1; //jsb调用成功
    public final static int TTBridgeMsgFailed = 0; //jsb调用错误
    public final static int TTBridgeMsgNoPermission = -1; //jsb权限不允许
    public final static int TTBridgeMsgParamError = -3; // 参数错误
    public final static int TTBridgeMsgNoHandler = -2; // 处理函数不存在
    public final static int TTBridgeMsgCode404 = -997; // 404

    public final static int TTBridgeMsgUnknownError = -1000; // 异常
    public final static int TTBridgeMsgCodeUndefined = -998; // 未定义
    public final static int TTBridgeMsgManualCallback = -999; // 异步调用完成
}
