package burrows.apps.rootchecker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "burrows.apps.rootchecker";
  public static final String BUILD_TYPE = "free";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "";
  @Deprecated
  public static final String PACKAGE_NAME = "burrows.apps.rootchecker";
}
