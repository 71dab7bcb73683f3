package com.fendalia.start;

import com.fendalia.MainApplication;
import com.fendalia.modules.profiles.UserPrivacyProfile;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * MainApplication as the start creates it: what an earlier launch left on the device is in place
 * before the app is created — the input's "data" folder in the app's data directory, and the
 * consent of "privacy": "given".
 */
public class StartApplication extends MainApplication {
  @Override
  public void onCreate() {
    JSONObject input = input();
    if (input.has("data")) {
      copy(StartApp.file(input.optString("data")).toPath(), getDataDir().toPath());
    }
    if ("given".equals(input.optString("privacy"))) {
      UserPrivacyProfile.setUserAgree(this);
    }
    super.onCreate();
  }

  /** The start's input; a test names its own launch by overriding this. */
  protected JSONObject input() {
    return StartApp.input();
  }

  private static void copy(Path from, Path to) {
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path p : (Iterable<Path>) paths::iterator) {
        Path target = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(target);
        } else {
          Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
