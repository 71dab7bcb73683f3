// Stand-in for React Native's ViewManager (host, no JS engine): makes native views for JS components and sets their @ReactProp props.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View, C> {

  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    addEventEmitters(reactContext, view);
    return view;
  }

  protected void addEventEmitters(ThemedReactContext reactContext, T view) {
  }

  protected void onAfterUpdateTransaction(T view) {
  }

  public void onDropViewInstance(T view) {
  }

  public void receiveCommand(T root, int commandId, @Nullable ReadableArray args) {
  }

  public void receiveCommand(T root, String commandId, @Nullable ReadableArray args) {
  }

  public @Nullable Map<String, Integer> getCommandsMap() {
    return null;
  }

  public @Nullable Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }

  public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public @Nullable Map<String, Object> getExportedViewConstants() {
    return null;
  }

  /** Calls the @ReactProp setter of each prop; a null prop gets the setter's default. */
  public void updateProperties(T view, ReadableMap props) {
    ReadableMapKeySetIterator it = props.keySetIterator();
    while (it.hasNextKey()) {
      String key = it.nextKey();
      for (Method method : getClass().getMethods()) {
        ReactProp prop = method.getAnnotation(ReactProp.class);
        if (prop == null || !prop.name().equals(key) || method.getParameterTypes().length != 2) {
          continue;
        }
        try {
          method.invoke(this, view, propValue(method.getParameterTypes()[1], prop, props, key));
        } catch (Exception e) {
          throw new RuntimeException("Error while updating property '" + key + "' of a view managed by: " + getName(), e);
        }
      }
    }
    onAfterUpdateTransaction(view);
  }

  private static Object propValue(Class<?> type, ReactProp prop, ReadableMap props, String key) {
    boolean isNull = props.getType(key) == ReadableType.Null;
    if (type == boolean.class) {
      return isNull ? prop.defaultBoolean() : props.getBoolean(key);
    } else if (type == int.class) {
      return isNull ? prop.defaultInt() : props.getInt(key);
    } else if (type == float.class) {
      return isNull ? prop.defaultFloat() : (float) props.getDouble(key);
    } else if (type == double.class) {
      return isNull ? prop.defaultDouble() : props.getDouble(key);
    } else if (isNull) {
      return null;
    } else if (type == Boolean.class) {
      return props.getBoolean(key);
    } else if (type == Integer.class) {
      return props.getInt(key);
    } else if (type == Double.class) {
      return props.getDouble(key);
    } else if (type == Float.class) {
      return (float) props.getDouble(key);
    } else if (type == String.class) {
      return props.getString(key);
    } else if (type == ReadableArray.class) {
      return props.getArray(key);
    }
    return props.getMap(key);
  }
}
