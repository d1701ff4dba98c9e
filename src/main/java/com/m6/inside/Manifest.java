/*
 * Holds one permission name constant, built from this application's package name.
 */
package com.m6.inside;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.m6.inside.permission.C2D_MESSAGE";
  }
}
