package ru.rambler.mail;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "ru.rambler.mail";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 2033216;

  public static final String VERSION_NAME = "3.2.7";
}
