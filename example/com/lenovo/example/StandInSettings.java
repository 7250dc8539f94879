package com.lenovo.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Points the SDK at the stand-in servers under Robolectric, as a device owner would: the game/pay
 * host file read by {@code ServerConfig.readServerHost} and the helper package
 * {@code com.lenovo.ChangeServerAddress} whose {@code files/lds.cfg} names the ID-service (LDS)
 * address read by {@code ServerInfo.readLocalLdsAddress}. Both read the first line of the file.
 */
public final class StandInSettings {

  public static final String HELPER_PACKAGE = "com.lenovo.ChangeServerAddress";

  private StandInSettings() {}

  public static void apply(Context ctx, String baseUrl) {
    try {
      write(new File(Environment.getExternalStorageDirectory(),
          "com.lenovo.ChangePayServerAddress/files/lds.cfg"), baseUrl);

      PackageManager pm = ctx.getPackageManager();
      ApplicationInfo ai;
      try {
        ai = pm.getApplicationInfo(HELPER_PACKAGE, 0);
      } catch (PackageManager.NameNotFoundException notInstalled) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = HELPER_PACKAGE;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = HELPER_PACKAGE;
        pi.applicationInfo.dataDir =
            new File(ctx.getCacheDir().getParentFile(), "helper-" + HELPER_PACKAGE).getPath();
        shadowOf(pm).installPackage(pi);
        ai = pm.getApplicationInfo(HELPER_PACKAGE, 0);
      }
      write(new File(ai.dataDir, "files/lds.cfg"), baseUrl);
    } catch (Exception e) {
      throw new IllegalStateException("cannot write the stand-in address settings", e);
    }
  }

  private static void write(File file, String line) throws IOException {
    file.getParentFile().mkdirs();
    FileWriter out = new FileWriter(file);
    try {
      out.write(line + "\n");
    } finally {
      out.close();
    }
  }
}
