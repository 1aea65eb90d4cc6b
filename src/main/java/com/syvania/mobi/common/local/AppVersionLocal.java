/*
 * Singleton that, during init, compares the installed package's versionName with the one last
 * stored in SettingRepo. When the installed version is newer, it stores that version, clears the
 * URL cache and raises the welcome flag. init must run first, because every other method reads
 * settings through the saved context.
 */
package com.syvania.mobi.common.local;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvania.mobi.R;
import com.syvania.mobi.common.cache.UrlCacheManager;
import com.syvania.mobi.common.setting.SettingRepo;

import org.apache.commons.lang3.StringUtils;

public class AppVersionLocal {
	private Context context;

	private static AppVersionLocal INSTANCE = new AppVersionLocal();

	private static String KEY_APPVERSION = "KEY_APPVERSION";
	private static String KEY_WELCOME_FLAG = "KEY_WELCOME_FLAG";

	private AppVersionLocal() {
	}

	public static AppVersionLocal getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;

		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			// The lookup is for this app's own package; if it throws NameNotFoundException,
			// nothing is stored or cleared.
			if (isNew(info.versionName)) {
				whenNewVersionInstalled(info.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	private void whenNewVersionInstalled(String version) {
		put(version);
		UrlCacheManager.getInstance().clear();
		SettingRepo.setInt(context, KEY_WELCOME_FLAG, 1);
	}

	public boolean isNeedWelcome() {
		// The flag defaults to 1, so a fresh install with no stored flag also needs the welcome
		// until clearWelcome writes 0.
		return (1 == SettingRepo.getInt(context, KEY_WELCOME_FLAG, 1));
	}

	public void clearWelcome() {
		SettingRepo.setInt(context, KEY_WELCOME_FLAG, 0);
	}

	public String getUpdateSite() {
		return context.getString(R.string.update_site);
	}

	public void put(String versionName) {
		SettingRepo.setString(context, KEY_APPVERSION, versionName);
	}

	public boolean isNew(String newVersion) {
		String currentVersion = getCurrent();

		// A null or empty version counts as "0", and so does a missing stored version, so a first
		// install of "1.2" is newer.
		newVersion = StringUtils.isEmpty(newVersion) ? "0" : newVersion;
		String[] newParts = newVersion.split("\\.");
		String[] currentParts = currentVersion.split("\\.");

		boolean isNewer = false;
		try {
			// Part by part, so "2.0" is newer than "1.9.1"; a missing part counts as 0.
			int diff = 0;
			// Trace "2.0" against "1.9.1": at i=0, 2-1=1 and the loop stops, so it is newer. For
			// "1.2" against "1.2.0", the third part is 0-0, diff stays 0, and it is not newer.
			for (int i = 0; diff == 0 && i < Math.max(newParts.length, currentParts.length); i++) {
				diff = (i < newParts.length ? Integer.parseInt(newParts[i]) : 0) - (i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0);
			}
			isNewer = (diff > 0);
		} catch (Exception e) {
		}
		return isNewer;
	}

	public String getCurrent() {
		return SettingRepo.getString(context,
				KEY_APPVERSION, "0");
	}
}
