/*
 * Holds custom permission name strings for push components as constants under Manifest.permission;
 * each value must exactly equal the permission name that is declared.
 */
package com.fendalia;

public final class Manifest {
  public static final class permission {
    public static final String PUSH_PROVIDER = "com.cg.heaven.mersea_app.permission.PUSH_PROVIDER";
    public static final String MESSAGE = "com.cg.heaven.mersea_app.push.permission.MESSAGE";
    public static final String PROCESS_PUSH_MSG = "com.cg.heaven.mersea_app.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_WRITE_PROVIDER = "com.cg.heaven.mersea_app.permission.PUSH_WRITE_PROVIDER";
    public static final String MIPUSH_RECEIVE = "com.cg.heaven.mersea_app.permission.MIPUSH_RECEIVE";
    public static final String C2D_MESSAGE = "com.cg.heaven.mersea_app.permission.C2D_MESSAGE";
  }
}
