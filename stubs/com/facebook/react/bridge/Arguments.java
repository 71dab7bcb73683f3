// Stand-in for React Native's Arguments (host, no JS engine): builds maps and arrays and converts them from Java maps and lists and to Bundles.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Arguments {

  /**
   * Returns a JavaOnlyMap, which needs no native library, where React Native's Arguments returns a
   * WritableNativeMap.
   */
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  /**
   * Likewise a JavaOnlyArray here, where React Native returns a WritableNativeArray.
   */
  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** Each argument must be a type JS can take (null, Boolean, Integer, Double, Float, String, map, array). */
  public static WritableArray fromJavaArgs(Object[] args) {
    WritableArray arguments = createArray();
    for (Object argument : args) {
      if (argument == null || argument instanceof Boolean || argument instanceof Integer
          || argument instanceof Double || argument instanceof Float || argument instanceof String
          || argument instanceof ReadableMap || argument instanceof ReadableArray) {
        push(arguments, fromJava(argument));
      } else {
        throw new RuntimeException("Cannot convert argument of type " + argument.getClass());
      }
    }
    return arguments;
  }

  public static WritableMap makeNativeMap(@Nullable Map<String, Object> objects) {
    WritableMap map = createMap();
    if (objects != null) {
      for (Map.Entry<String, Object> e : objects.entrySet()) {
        put(map, e.getKey(), fromJava(e.getValue()));
      }
    }
    return map;
  }

  public static WritableArray makeNativeArray(@Nullable Object objects) {
    WritableArray array = createArray();
    if (objects instanceof List) {
      for (Object o : (List<?>) objects) {
        push(array, fromJava(o));
      }
    } else if (objects != null) {
      for (int i = 0; i < Array.getLength(objects); i++) {
        push(array, fromJava(Array.get(objects, i)));
      }
    }
    return array;
  }

  /** Numbers become doubles, maps become Bundles and arrays become ArrayLists. */
  public static @Nullable Bundle toBundle(@Nullable ReadableMap readableMap) {
    if (readableMap == null) {
      return null;
    }
    Bundle bundle = new Bundle();
    ReadableMapKeySetIterator it = readableMap.keySetIterator();
    while (it.hasNextKey()) {
      String key = it.nextKey();
      switch (readableMap.getType(key)) {
        case Null:
          bundle.putString(key, null);
          break;
        case Boolean:
          bundle.putBoolean(key, readableMap.getBoolean(key));
          break;
        case Number:
          bundle.putDouble(key, readableMap.getDouble(key));
          break;
        case String:
          bundle.putString(key, readableMap.getString(key));
          break;
        case Map:
          bundle.putBundle(key, toBundle(readableMap.getMap(key)));
          break;
        case Array:
          bundle.putSerializable(key, toList(readableMap.getArray(key)));
          break;
      }
    }
    return bundle;
  }

  /** Whole numbers come out as Integer, maps as Bundles. */
  public static @Nullable ArrayList<Object> toList(@Nullable ReadableArray readableArray) {
    if (readableArray == null) {
      return null;
    }
    ArrayList<Object> list = new ArrayList<>();
    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i)) {
        case Null:
          list.add(null);
          break;
        case Boolean:
          list.add(readableArray.getBoolean(i));
          break;
        case Number:
          double number = readableArray.getDouble(i);
          list.add(number == Math.rint(number) ? (Object) (int) number : (Object) number);
          break;
        case String:
          list.add(readableArray.getString(i));
          break;
        case Map:
          list.add(toBundle(readableArray.getMap(i)));
          break;
        case Array:
          list.add(toList(readableArray.getArray(i)));
          break;
      }
    }
    return list;
  }

  /** A Java value as a map or array element; unsupported types fail like the real bridge. */
  static Object fromJava(Object value) {
    if (value == null || value instanceof Boolean || value instanceof String
        || value instanceof ReadableMap || value instanceof ReadableArray) {
      return value;
    } else if (value instanceof Number) {
      return ((Number) value).doubleValue();
    } else if (value instanceof Map) {
      @SuppressWarnings("unchecked")
      Map<String, Object> m = (Map<String, Object>) value;
      return makeNativeMap(m);
    } else if (value instanceof List || value.getClass().isArray()) {
      return makeNativeArray(value);
    }
    throw new IllegalArgumentException("Could not convert " + value.getClass());
  }

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    } else if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }

  static Object copyValue(Object value) {
    if (value instanceof WritableMap) {
      return ((WritableMap) value).copy();
    } else if (value instanceof ReadableMap) {
      WritableMap copy = createMap();
      copy.merge((ReadableMap) value);
      return copy;
    } else if (value instanceof ReadableArray) {
      return makeNativeArray(((ReadableArray) value).toArrayList());
    }
    return value;
  }

  private static void put(WritableMap map, String key, Object value) {
    if (value == null) {
      map.putNull(key);
    } else if (value instanceof Boolean) {
      map.putBoolean(key, (Boolean) value);
    } else if (value instanceof Double) {
      map.putDouble(key, (Double) value);
    } else if (value instanceof String) {
      map.putString(key, (String) value);
    } else if (value instanceof ReadableMap) {
      map.putMap(key, (ReadableMap) value);
    } else {
      map.putArray(key, (ReadableArray) value);
    }
  }

  private static void push(WritableArray array, Object value) {
    if (value == null) {
      array.pushNull();
    } else if (value instanceof Boolean) {
      array.pushBoolean((Boolean) value);
    } else if (value instanceof Number) {
      array.pushDouble(((Number) value).doubleValue());
    } else if (value instanceof String) {
      array.pushString((String) value);
    } else if (value instanceof ReadableMap) {
      array.pushMap((ReadableMap) value);
    } else {
      array.pushArray((ReadableArray) value);
    }
  }
}
