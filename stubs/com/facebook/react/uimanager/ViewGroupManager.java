// Stand-in for React Native's ViewGroupManager (host, no JS engine): a view manager whose views hold React children.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
}
