// Stand-in for React Native's ReadableType (host, no JS engine): the JS type of a map or array value.
package com.facebook.react.bridge;

public enum ReadableType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array;

  static ReadableType of(Object value) {
    if (value == null) {
      return Null;
    } else if (value instanceof Boolean) {
      return Boolean;
    } else if (value instanceof java.lang.Number) {
      return Number;
    } else if (value instanceof java.lang.String) {
      return String;
    } else if (value instanceof ReadableMap) {
      return Map;
    } else if (value instanceof ReadableArray) {
      return Array;
    }
    throw new IllegalArgumentException("Invalid value " + value + " for JS");
  }
}
