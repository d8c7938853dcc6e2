package com.game.p17vn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
