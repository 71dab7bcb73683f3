// Stand-in for React Native's NativeViewHierarchyManager (host, no JS engine): resolves a view tag to a view made by createView or placed under a root view with that id.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

import java.util.List;

public class NativeViewHierarchyManager {
  private final List<? extends View> mRootViews;
  private final SparseArray<View> mTagsToViews = new SparseArray<>();

  public NativeViewHierarchyManager(List<? extends View> rootViews) {
    mRootViews = rootViews;
  }

  /** Registers a view under a tag; the tag is also its view id. */
  public void addView(int tag, View view) {
    view.setId(tag);
    mTagsToViews.put(tag, view);
  }

  public View resolveView(int tag) {
    View view = mTagsToViews.get(tag);
    for (int i = 0; view == null && i < mRootViews.size(); i++) {
      View root = mRootViews.get(i);
      view = root.getId() == tag ? root : root.findViewById(tag);
    }
    if (view == null) {
      throw new RuntimeException("Trying to resolve view with tag " + tag + " which doesn't exist");
    }
    return view;
  }
}
