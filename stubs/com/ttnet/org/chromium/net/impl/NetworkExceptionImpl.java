// Stand-in for the network SDK's NetworkExceptionImpl (maker's SDK, not fetched): a transport failure (no answer).
package com.ttnet.org.chromium.net.impl;

import java.io.IOException;

public class NetworkExceptionImpl extends IOException {
    public NetworkExceptionImpl(String message, Throwable cause) {
        super(message, cause);
    }
}
