package com.studio.cds.anhdaucosay;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
