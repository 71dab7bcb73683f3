// Stand-in for React Native's UnexpectedNativeTypeException (host, no JS engine): a map or array read with the wrong type.
package com.facebook.react.bridge;

public class UnexpectedNativeTypeException extends RuntimeException {
  public UnexpectedNativeTypeException(String msg) {
    super(msg);
  }
}
