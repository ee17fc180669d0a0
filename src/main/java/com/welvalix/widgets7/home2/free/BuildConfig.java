package com.welvalix.widgets7.home2.free;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
