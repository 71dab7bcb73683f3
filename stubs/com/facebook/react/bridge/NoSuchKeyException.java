// Stand-in for React Native's NoSuchKeyException (host, no JS engine): a map read of a missing key.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
  public NoSuchKeyException(String msg) {
    super(msg);
  }
}
