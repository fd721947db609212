package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.galdero.arriviewfinderfree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arri";
  public static final int VERSION_CODE = 114;
  public static final String VERSION_NAME = "2.9.9.9c";
}
