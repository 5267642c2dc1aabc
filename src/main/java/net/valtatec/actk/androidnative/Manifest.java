/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package net.valtatec.actk.androidnative;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="jp.torvinia.disapp.dev.permission.C2D_MESSAGE";
  }
}
