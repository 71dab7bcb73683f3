/*
 * Stands in for the JS side of a React host in tests. At construction it registers as the
 * manager's JS call listener and records each call native code makes into JS as an Emitted. call()
 * finds a @ReactMethod by its JS module and method name, turns JSON arguments into the parameter
 * types, supplies its own Promise and Callback objects and returns a Reply that these fill in;
 * Reply.await then advances the main looper until an answer arrives. A React context must exist,
 * through start() or otherwise, before call() or module() is used. Lines go to the given
 * PrintStream only when it is not null.
 */
package com.fendalia.start;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The JS side of the React host stand-in: calls native modules by JS name with JSON arguments,
 * like NativeModules.X.method(...), and records (and prints) each promise result, callback and
 * event that native code sends to JS.
 */
public class JsSide implements CatalystInstance.JSCallListener {

  /** What one call got back. */
  public static class Reply {
    public final String name;
    /**
     * Volatile because answers may be written from background threads while await polls on the
     * test thread.
     */
    public volatile boolean resolved;
    public volatile boolean rejected;
    public volatile Object value;
    public volatile WritableMap error;
    public volatile Throwable thrown;
    /** Whether the method takes a Promise or Callback, i.e. answers at all. */
    public boolean answers;
    /**
     * Copy-on-write so callbacks added off the test thread can be read safely while await polls.
     */
    public final List<Object[]> callbacks = new CopyOnWriteArrayList<>();

    Reply(String name) {
      this.name = name;
    }

    public boolean done() {
      // Any one answer counts, so a method answering through a callback is done after its first
      // invocation.
      return resolved || rejected || thrown != null || !callbacks.isEmpty();
    }

    /**
     * Runs what is due on the main looper; for a method that answers, then runs it as time passes
     * (and lets background threads work) until an answer or the timeout. A method that answers
     * nothing returns at once, as in React Native.
     */
    public Reply await(long timeoutMs) {
      // The deadline is wall-clock time; each pass also moves the looper clock, so a 5000 ms
      // timeout allows at most about 500 passes of 10 ms.
      long end = System.currentTimeMillis() + timeoutMs;
      idle();
      // A method without a Promise or Callback parameter skips the loop after one idle, so
      // awaiting it returns at once.
      while (answers && !done() && System.currentTimeMillis() < end) {
        idleFor(10);
      }
      return this;
    }
  }

  /** One call from native code to a JS module: a device event, a view event or another JS call. */
  public static class Emitted {
    public final String module;
    public final String name;
    public final int tag;
    public final Object data;

    Emitted(String module, String name, int tag, Object data) {
      this.module = module;
      this.name = name;
      this.tag = tag;
      this.data = data;
    }
  }

  /**
   * Every call native code made into JS, in arrival order; copy-on-write since onJSCall may come
   * from any thread.
   */
  public final List<Emitted> events = new CopyOnWriteArrayList<>();
  private final ReactInstanceManager mManager;
  private final PrintStream mOut;

  public JsSide(ReactInstanceManager manager, PrintStream out) {
    mManager = manager;
    mOut = out;
    // Registering in the constructor captures calls made while the context is being created and
    // the script loaded.
    manager.addJSCallListener(this);
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Frames come as time passes, 16 ms apart, as on a device, so animations run over their duration. */
  public static void framesAsTimePasses() {
    // Paused, the choreographer posts frames to the looper with the 16 ms delay, so they run only
    // as the looper clock advances.
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
  }

  /** Advances the main looper's clock by ms (running what falls due) while real time passes too. */
  public static void idleFor(long ms) {
    try {
      // The real sleep lets background threads progress; on interrupt the flag is restored and the
      // clock still advances.
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    // Moves the main looper clock ahead by ms and runs every task that falls due within that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Creates the React context if none was started yet, runs the main looper and returns it. */
  public ReactContext start() {
    mManager.createReactContextInBackground();
    idle();
    return mManager.getCurrentReactContext();
  }

  public ReactContext context() {
    return mManager.getCurrentReactContext();
  }

  public NativeModule module(String jsName) {
    // Looked up by JS name through the catalyst instance, so context() must already return a built
    // context.
    NativeModule module = context().getCatalystInstance().getNativeModule(jsName);
    if (module == null) {
      throw new IllegalArgumentException("No native module named " + jsName);
    }
    return module;
  }

  /**
   * Filters by event name only, ignoring the module, and keeps arrival order.
   */
  public List<Emitted> events(String name) {
    List<Emitted> list = new ArrayList<>();
    for (Emitted e : events) {
      if (e.name.equals(name)) {
        list.add(e);
      }
    }
    return list;
  }

  public Reply call(String moduleDotMethod, Object... args) {
    // Wraps the varargs in a JSONArray so both overloads share one conversion path.
    return call(moduleDotMethod, new JSONArray(java.util.Arrays.asList(args)));
  }

  /** Calls "Module.method"; Promise and Callback parameters are made here, args fill the rest. */
  public Reply call(String moduleDotMethod, JSONArray args) {
    // The last dot splits module from method, e.g. "Tools.getAppName" gives module "Tools" and
    // method "getAppName"; a name without a dot makes substring(0, -1) throw.
    int dot = moduleDotMethod.lastIndexOf('.');
    NativeModule module = module(moduleDotMethod.substring(0, dot));
    String methodName = moduleDotMethod.substring(dot + 1);
    Method method = null;
    // Only public methods are searched; among overloads with the name the last one in getMethods
    // order is used.
    for (Method m : module.getClass().getMethods()) {
      if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
        method = m;
      }
    }
    if (method == null) {
      throw new IllegalArgumentException(moduleDotMethod + " is not a @ReactMethod");
    }
    final Reply reply = new Reply(moduleDotMethod);
    Class<?>[] types = method.getParameterTypes();
    Object[] params = new Object[types.length];
    int next = 0;
    try {
      for (int i = 0; i < types.length; i++) {
        // Set if any parameter is a Promise or Callback, which tells await whether to wait for an
        // answer.
        reply.answers |= types[i] == Promise.class || types[i] == Callback.class;
        if (types[i] == Promise.class) {
          // Resolve and reject both forward their first argument to settle.
          params[i] = new PromiseImpl(a -> settle(reply, true, a[0]), a -> settle(reply, false, a[0]));
        } else if (types[i] == Callback.class) {
          // Each Callback has its own flag, so a second invocation throws the same message React
          // Native uses.
          final boolean[] invoked = {false};
          params[i] = (Callback) a -> {
            if (invoked[0]) {
              throw new RuntimeException("Illegal callback invocation from native module. This callback type only permits a single invocation from native code.");
            }
            // Converting the arguments checks they are types JS could receive, so an unsupported
            // type throws before anything is recorded.
            Arguments.fromJavaArgs(a);
            invoked[0] = true;
            reply.callbacks.add(a);
            print("callback " + reply.name + " " + toJson(a));
          };
        } else {
          // JSON arguments fill the remaining parameters in order; e.g. share(details, promise)
          // consumes one JSON value and supplies the promise itself.
          if (next >= args.length()) {
            throw new IllegalArgumentException(moduleDotMethod + " got " + args.length() + " arguments, expected more");
          }
          Object arg = args.get(next++);
          try {
            // fromJson's casts throw ClassCastException on a mismatched JSON value; next is
            // already incremented, so the message gives a 1-based position.
            params[i] = fromJson(types[i], arg);
          } catch (ClassCastException e) {
            throw new IllegalArgumentException(moduleDotMethod + " argument " + next + ": " + arg
                + " is not a " + types[i].getSimpleName());
          }
        }
      }
      // Leftover arguments are an error too, e.g. two values for getAndroidAppVersion give "got 2
      // arguments, expected 1".
      if (next != args.length()) {
        throw new IllegalArgumentException(moduleDotMethod + " got " + args.length() + " arguments, expected " + next);
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    print("call " + moduleDotMethod + " " + args);
    try {
      // Without this, invoking a public method of a package-private class from this package throws
      // IllegalAccessException.
      method.setAccessible(true); // modules may be package-private classes, as React Native allows
      method.invoke(module, params);
    } catch (InvocationTargetException e) {
      // The cause from the module method is stored, which also makes done() true, then offered to
      // the context's exception handler; a cause that is an Error is passed wrapped in the
      // InvocationTargetException.
      reply.thrown = e.getCause();
      print("threw " + moduleDotMethod + " " + e.getCause());
      try {
        context().handleException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
      } catch (RuntimeException unhandled) {
        // no exception handler set: the error stays in reply.thrown
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    // Runs work the method posted to the main looper before returning, so answers given from there
    // are already on the Reply.
    idle();
    return reply;
  }

  private void settle(Reply reply, boolean resolved, Object value) {
    if (resolved) {
      // The value is written before the volatile flag, so a poller that sees resolved also sees
      // the value.
      reply.value = value;
      reply.resolved = true;
      print("resolve " + reply.name + " " + toJson(value));
    } else {
      // A reject's first argument is the error map, whose "code" entry the tests read.
      reply.error = (WritableMap) value;
      reply.rejected = true;
      print("reject " + reply.name + " " + toJson(value));
    }
  }

  @Override
  public void onJSCall(String module, String method, Object[] args) {
    Emitted e;
    // "emit" with two arguments carries an event name and its data, stored with tag -1;
    // "receiveEvent" with three carries the view tag, name and data.
    if (method.equals("emit") && args.length == 2) {
      e = new Emitted(module, (String) args[0], -1, args[1]);
      print("event " + e.name + " " + toJson(e.data));
    } else if (method.equals("receiveEvent") && args.length == 3) {
      e = new Emitted(module, (String) args[1], ((Number) args[0]).intValue(), args[2]);
      print("view event " + e.tag + " " + e.name + " " + toJson(e.data));
    } else {
      // Any other call keeps the method name and the whole argument array as data.
      e = new Emitted(module, method, -1, args);
      print("js " + module + "." + method + " " + toJson(args));
    }
    events.add(e);
  }

  @Override
  public void onScriptLoaded(String sourceURL) {
    print("script " + sourceURL);
  }

  private void print(String line) {
    if (mOut != null) {
      mOut.println(line);
    }
  }

  private static Object fromJson(Class<?> type, Object v) throws JSONException {
    // JSON null becomes Java null, except for a primitive parameter, which throws.
    if (v == JSONObject.NULL || v == null) {
      if (type.isPrimitive()) {
        throw new IllegalArgumentException("null for a " + type + " parameter");
      }
      return null;
    } else if (type == int.class || type == Integer.class) {
      // Any JSON number is narrowed through Number, so 3.7 passed to an int parameter becomes 3.
      return ((Number) v).intValue();
    } else if (type == double.class || type == Double.class) {
      return ((Number) v).doubleValue();
    } else if (type == float.class || type == Float.class) {
      return ((Number) v).floatValue();
    } else if (type == boolean.class || type == Boolean.class) {
      // Boolean and String are plain casts; a mismatched value throws the ClassCastException that
      // call() rewords.
      return (Boolean) v;
    } else if (type == String.class) {
      return (String) v;
    } else if (type == ReadableMap.class || type == WritableMap.class) {
      // Both map types get a native map built from the JSON object.
      return toMap((JSONObject) v);
    } else if (type == ReadableArray.class) {
      return toArray((JSONArray) v);
    }
    throw new IllegalArgumentException("Unsupported parameter type " + type);
  }

  private static Object jsonValue(Object v) throws JSONException {
    // Converts nested JSON to native maps and arrays recursively; JSON null becomes Java null.
    if (v == JSONObject.NULL) {
      return null;
    } else if (v instanceof JSONObject) {
      return toMap((JSONObject) v);
    } else if (v instanceof JSONArray) {
      return toArray((JSONArray) v);
    }
    return v;
  }

  public static WritableMap toMap(JSONObject json) throws JSONException {
    // LinkedHashMap keeps the JSON object's key order in the native map.
    Map<String, Object> map = new java.util.LinkedHashMap<>();
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      map.put(key, jsonValue(json.get(key)));
    }
    return Arguments.makeNativeMap(map);
  }

  public static ReadableArray toArray(JSONArray json) throws JSONException {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      list.add(jsonValue(json.get(i)));
    }
    return Arguments.makeNativeArray(list);
  }

  /** JSON text of a value sent to JS. */
  public static String toJson(Object value) {
    // Native maps and arrays are turned into Java collections first so JSONObject.wrap can
    // represent them; a value wrap cannot represent prints as "null".
    Object json = JSONObject.wrap(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap()
        : value instanceof ReadableArray ? ((ReadableArray) value).toArrayList()
        : value instanceof Object[] ? unwrap((Object[]) value) : value);
    return json == null ? "null" : json.toString();
  }

  private static List<Object> unwrap(Object[] values) {
    // Only the top level of an argument array is converted here; toHashMap and toArrayList already
    // turn nested native values into Java collections.
    List<Object> list = new ArrayList<>();
    for (Object v : values) {
      list.add(v instanceof ReadableMap ? ((ReadableMap) v).toHashMap()
          : v instanceof ReadableArray ? ((ReadableArray) v).toArrayList() : v);
    }
    return list;
  }
}
