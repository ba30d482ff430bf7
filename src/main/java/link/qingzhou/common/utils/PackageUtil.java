/*
 * Collects version info for this app and its sibling apps. Each app stores its QzVersion as JSON
 * under qz_version in its preferences. getInstalledQzAppVers walks the installed packages that
 * start with link.qingzhou and reads that JSON through SharedPreferencesUtils. It then overwrites
 * the package name, version and label with what the package manager reports.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import link.qingzhou.common.web.QzVersion;

/**
 * Versions of this app and of our other apps on the device. Each app keeps its own QzVersion in its
 * "settings" preferences (saveVersionSp); getInstalledQzAppVers reads them back.
 */
public class PackageUtil {
    public static final String QZ_PACKAGE_PREFIX = "link.qingzhou";
    public static final String SP_KEY_QZ_VERSION = "qz_version";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string, not null, when the package manager does not know this
            // package.
            return "";
        }
    }

    public static void saveVersionSp(Context context, QzVersion version) {
        SharedPreferencesUtils.get(context).edit().putString(SP_KEY_QZ_VERSION, JSON.toJSONString(version)).apply();
    }

    public static List<QzVersion> getInstalledQzAppVers(Context context) {
        List<QzVersion> versions = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (!info.packageName.startsWith(QZ_PACKAGE_PREFIX)) {
                continue;
            }
            SharedPreferences sp = SharedPreferencesUtils.get(context, info.packageName);
            // A package with no readable preferences or no saved entry still appears in the list,
            // with an empty QzVersion.
            String saved = sp == null ? null : sp.getString(SP_KEY_QZ_VERSION, null);
            QzVersion version = StringUtils.isEmpty(saved) ? new QzVersion() : JSON.parseObject(saved, QzVersion.class);
            version.setPackageName(info.packageName);
            version.setVersion(info.versionName);
            // Falls back to the package name when no application info is present.
            version.setAppName(info.applicationInfo == null ? info.packageName : String.valueOf(info.applicationInfo.loadLabel(pm)));
            versions.add(version);
        }
        return versions;
    }
}
