// Stand-in for React Native's JavaOnlyMap (host, no JS engine): the map that carries JS object values; numbers are held as doubles like JS numbers.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class JavaOnlyMap implements WritableMap {
  /**
   * A LinkedHashMap keeps keys in insertion order, while React Native's JavaOnlyMap uses a
   * HashMap, whose order is unspecified.
   */
  private final Map<String, Object> mBacking = new LinkedHashMap<>();

  @Override
  public boolean hasKey(String name) {
    return mBacking.containsKey(name);
  }

  private Object required(String name) {
    // A missing key throws NoSuchKeyException here, while React Native's JavaOnlyMap reads a
    // missing key as null.
    if (!mBacking.containsKey(name)) {
      throw new NoSuchKeyException(name);
    }
    return mBacking.get(name);
  }

  private <T> T typed(String name, Class<T> type) {
    Object value = required(name);
    if (value == null || !type.isInstance(value)) {
      throw new UnexpectedNativeTypeException("Value for " + name + " cannot be cast from "
          + ReadableType.of(value) + " to " + type.getSimpleName());
    }
    return type.cast(value);
  }

  @Override
  public boolean getBoolean(String name) {
    return typed(name, Boolean.class);
  }

  @Override
  public double getDouble(String name) {
    return typed(name, Number.class).doubleValue();
  }

  @Override
  public int getInt(String name) {
    return typed(name, Number.class).intValue();
  }

  @Override
  public @Nullable String getString(String name) {
    return required(name) == null ? null : typed(name, String.class);
  }

  @Override
  public @Nullable ReadableArray getArray(String name) {
    return required(name) == null ? null : typed(name, ReadableArray.class);
  }

  @Override
  public @Nullable ReadableMap getMap(String name) {
    return required(name) == null ? null : typed(name, ReadableMap.class);
  }

  @Override
  public ReadableType getType(String name) {
    return ReadableType.of(required(name));
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = mBacking.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }

  @Override
  public Iterator<Map.Entry<String, Object>> getEntryIterator() {
    return mBacking.entrySet().iterator();
  }

  /** Nested maps and arrays come out as HashMap and ArrayList. */
  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    for (Map.Entry<String, Object> e : mBacking.entrySet()) {
      map.put(e.getKey(), Arguments.toJava(e.getValue()));
    }
    return map;
  }

  @Override
  public void putNull(String key) {
    mBacking.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    mBacking.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    mBacking.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    mBacking.put(key, (double) value);
  }

  @Override
  public void putString(String key, @Nullable String value) {
    mBacking.put(key, value);
  }

  @Override
  public void putArray(String key, @Nullable ReadableArray value) {
    mBacking.put(key, value);
  }

  @Override
  public void putMap(String key, @Nullable ReadableMap value) {
    mBacking.put(key, value);
  }

  @Override
  public void merge(ReadableMap source) {
    Iterator<Map.Entry<String, Object>> it = source.getEntryIterator();
    while (it.hasNext()) {
      Map.Entry<String, Object> e = it.next();
      mBacking.put(e.getKey(), e.getValue());
    }
  }

  /** A deep copy: nested maps and arrays are copied too. */
  @Override
  public WritableMap copy() {
    // React Native's JavaOnlyMap.copy only merges the entries, so nested maps and arrays stay
    // shared there.
    JavaOnlyMap copy = new JavaOnlyMap();
    for (Map.Entry<String, Object> e : mBacking.entrySet()) {
      copy.mBacking.put(e.getKey(), Arguments.copyValue(e.getValue()));
    }
    return copy;
  }

  @Override
  public String toString() {
    return mBacking.toString();
  }
}
