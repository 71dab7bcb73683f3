// Stand-in for React Native's CatalystInstance (host, no JS engine): holds the native module registry, reads and records the scripts it is asked to load (telling the JS side), and hands JS module calls to the listeners on the JS side.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class CatalystInstance {
  private static final String ASSETS_PREFIX = "assets://";

  /** The JS side: gets each call that native code makes on a JavaScriptModule, and each script loaded. */
  public interface JSCallListener {
    void onJSCall(String module, String method, Object[] args);

    default void onScriptLoaded(String sourceURL) {
    }
  }

  private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
  private final List<JSCallListener> mJSCallListeners;
  private final Map<String, String> mLoadedScripts = new LinkedHashMap<>();
  private volatile boolean mDestroyed;

  /** Two modules under one JS name are an error. */
  public CatalystInstance(List<NativeModule> modules, List<JSCallListener> jsCallListeners) {
    for (NativeModule module : modules) {
      NativeModule existing = mModules.get(module.getName());
      if (existing != null) {
        throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
            + " tried to override " + existing.getClass().getSimpleName() + " for module name "
            + module.getName());
      }
      mModules.put(module.getName(), module);
    }
    mJSCallListeners = jsCallListeners;
  }

  /** Reads the asset ("assets://name" or "name") and records it; a missing asset throws. */
  public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
    String name = assetURL.startsWith(ASSETS_PREFIX) ? assetURL.substring(ASSETS_PREFIX.length()) : assetURL;
    try (InputStream in = assetManager.open(name)) {
      record(assetURL, in);
    } catch (IOException e) {
      throw new RuntimeException("Unable to load script. Asset not found: " + assetURL, e);
    }
  }

  /** Reads the file and records it under sourceURL; a missing file throws. */
  public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
    try (InputStream in = new FileInputStream(fileName)) {
      record(sourceURL, in);
    } catch (IOException e) {
      throw new RuntimeException("Unable to load script. File not found: " + fileName, e);
    }
  }

  private void record(String url, InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    mLoadedScripts.put(url, new String(out.toByteArray(), StandardCharsets.UTF_8));
    for (JSCallListener listener : new ArrayList<>(mJSCallListeners)) {
      listener.onScriptLoaded(url);
    }
  }

  /** Scripts loaded so far, by source URL (no JS engine runs them). */
  public Map<String, String> getLoadedScripts() {
    return mLoadedScripts;
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
    final String moduleName = jsInterface.getSimpleName();
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          Object[] jsArgs = args == null ? new Object[0] : args;
          for (JSCallListener listener : new ArrayList<>(mJSCallListeners)) {
            listener.onJSCall(moduleName, method.getName(), jsArgs);
          }
          return null;
        });
  }

  public @Nullable <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : mModules.values()) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  public @Nullable NativeModule getNativeModule(String moduleName) {
    return mModules.get(moduleName);
  }

  public Collection<NativeModule> getNativeModules() {
    return mModules.values();
  }

  public boolean isDestroyed() {
    return mDestroyed;
  }

  public void destroy() {
    if (mDestroyed) {
      return;
    }
    mDestroyed = true;
    for (NativeModule module : mModules.values()) {
      module.onCatalystInstanceDestroy();
    }
  }
}
