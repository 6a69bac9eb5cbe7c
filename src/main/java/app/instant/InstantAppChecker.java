/*
 * Wraps a Context to look up package and application info and to decide whether the calling app
 * runs as an instant app. When the caller has this process's own uid, the answer is computed once
 * and kept in InstantAppCache's static fields, keyed by the application context and guarded by a
 * lock on that class. For any other caller it asks the PackageManager by the caller's package
 * name, and returns false when that check is unavailable.
 */
package app.instant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

import compat.ApiVersion;

public class InstantAppChecker {
   @RecentlyNonNull
   public final Context context;

   public InstantAppChecker(@RecentlyNonNull Context context) {
      this.context = context;
   }

   @RecentlyNonNull
   public ApplicationInfo getAppInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
      // Delegates to PackageManager, which throws NameNotFoundException when no installed package
      // has this name; getPkgInfo behaves the same way.
      return context.getPackageManager().getApplicationInfo(packageName, flags);
   }

   @RecentlyNonNull
   public PackageInfo getPkgInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
      return this.context.getPackageManager().getPackageInfo(packageName, flags);
   }

   public boolean isInstantApp2() {
      // Outside an incoming binder call, getCallingUid returns this process's own uid, so local
      // calls take the cached branch.
      if (Binder.getCallingUid() == android.os.Process.myUid()) {
         Context context = this.context;
         boolean result;
         // The answer is cached per application context
         synchronized (InstantAppCache.class) {
            Context applicationContext = context.getApplicationContext();
            Context cachedContext = InstantAppCache.cachedContext;
            Boolean cachedResult;
            // A cache hit needs both fields set and the very same application context object,
            // compared by reference; any other context recomputes and replaces the entry.
            if (cachedContext != null && (cachedResult = InstantAppCache.cachedResult) != null && cachedContext == applicationContext) {
               result = cachedResult;
            } else {
               // Cleared first, so if isInstantApp throws, cachedResult stays null and the next
               // call misses and retries instead of reusing the old answer.
               InstantAppCache.cachedResult = null;
               if (ApiVersion.supportsInstantApps()) {
                  InstantAppCache.cachedResult = applicationContext.getPackageManager().isInstantApp();
               } else {
                  try {
                     // The answer is whether this runtime class can be loaded: found gives TRUE,
                     // and ClassNotFoundException gives FALSE.
                     context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                     InstantAppCache.cachedResult = Boolean.TRUE;
                  } catch (ClassNotFoundException e) {
                     InstantAppCache.cachedResult = Boolean.FALSE;
                  }
               }
               InstantAppCache.cachedContext = applicationContext;
               result = InstantAppCache.cachedResult;
            }
         }
         return result;
      }

      if (ApiVersion.supportsInstantApps()) {
         String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
         // getNameForUid returns null for a uid that has no package, and that case falls through
         // to false.
         if (nameForUid != null) {
            return context.getPackageManager().isInstantApp(nameForUid);
         }
      }

      return false;
   }
}
