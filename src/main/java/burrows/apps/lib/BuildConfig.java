package burrows.apps.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated Use "applicationId" instead
   */
  @Deprecated
  public static final String PACKAGE_NAME = "burrows.apps.lib";
  public static final String APPLICATION_ID = "burrows.apps.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
}
