package cn.telnelia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
