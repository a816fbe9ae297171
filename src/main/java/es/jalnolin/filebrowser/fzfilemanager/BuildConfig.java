package es.jalnolin.filebrowser.fzfilemanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "es.jalnolin.filebrowser.fzfilemanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodMobile";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.6";
  // Field from product flavor: prod
  public static final String FLAVOR_default = "prod";
  // Field from product flavor: mobile
  public static final String FLAVOR_variant = "mobile";
}
