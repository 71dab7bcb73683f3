/*
 * Contract for objects that render themselves as a JSON string.
 */
package com.fendalia.modules.interfaces;

public interface IJson {
  public String toJson();
}
