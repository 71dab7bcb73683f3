package com.fendalia.start;

import org.json.JSONObject;

/** A start step {"host": "Name", ...} runs com.fendalia.start.actions.Name (public no-arg constructor). */
public interface HostAction {
  void run(StartContext ctx, JSONObject step) throws Exception;
}
