package com.bribevan.autobeesyfeen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
