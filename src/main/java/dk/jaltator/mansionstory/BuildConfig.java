package dk.jaltator.mansionstory;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dk.jaltator.mansionstory";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 464202;
  public static final String VERSION_NAME = "1.125.1";
}
