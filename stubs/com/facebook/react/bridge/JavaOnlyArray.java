// Stand-in for React Native's JavaOnlyArray (host, no JS engine): the array that carries JS array values; numbers are held as doubles like JS numbers.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class JavaOnlyArray implements WritableArray {
  private final List<Object> mBacking = new ArrayList<>();

  /**
   * A null or wrong-typed element throws UnexpectedNativeTypeException here, while React Native's
   * JavaOnlyArray casts directly and so fails with ClassCastException or NullPointerException
   * instead.
   */
  private <T> T typed(int index, Class<T> type) {
    Object value = mBacking.get(index);
    if (value == null || !type.isInstance(value)) {
      throw new UnexpectedNativeTypeException("Value at " + index + " cannot be cast from "
          + ReadableType.of(value) + " to " + type.getSimpleName());
    }
    return type.cast(value);
  }

  @Override
  public int size() {
    return mBacking.size();
  }

  @Override
  public boolean getBoolean(int index) {
    return typed(index, Boolean.class);
  }

  @Override
  public double getDouble(int index) {
    return typed(index, Number.class).doubleValue();
  }

  @Override
  public int getInt(int index) {
    return typed(index, Number.class).intValue();
  }

  @Override
  public @Nullable String getString(int index) {
    return mBacking.get(index) == null ? null : typed(index, String.class);
  }

  @Override
  public @Nullable ReadableArray getArray(int index) {
    return mBacking.get(index) == null ? null : typed(index, ReadableArray.class);
  }

  @Override
  public @Nullable ReadableMap getMap(int index) {
    return mBacking.get(index) == null ? null : typed(index, ReadableMap.class);
  }

  @Override
  public ReadableType getType(int index) {
    return ReadableType.of(mBacking.get(index));
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : mBacking) {
      list.add(Arguments.toJava(value));
    }
    return list;
  }

  @Override
  public void pushNull() {
    mBacking.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    mBacking.add(value);
  }

  @Override
  public void pushDouble(double value) {
    mBacking.add(value);
  }

  @Override
  public void pushInt(int value) {
    mBacking.add((double) value);
  }

  @Override
  public void pushString(@Nullable String value) {
    mBacking.add(value);
  }

  @Override
  public void pushArray(@Nullable ReadableArray array) {
    mBacking.add(array);
  }

  @Override
  public void pushMap(@Nullable ReadableMap map) {
    mBacking.add(map);
  }

  @Override
  public String toString() {
    return mBacking.toString();
  }
}
