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

		newVersion = StringUtils.isEmpty(newVersion) ? "0" : newVersion;
		String[] v1 = newVersion.split("\\.");
		String[] v2 = currentVersion.split("\\.");

		boolean done = false;
		try {
			// Part by part, so "2.0" is newer than "1.9.1"; a missing part counts as 0.
			int diff = 0;
			for (int i = 0; diff == 0 && i < Math.max(v1.length, v2.length); i++) {
				diff = (i < v1.length ? Integer.parseInt(v1[i]) : 0) - (i < v2.length ? Integer.parseInt(v2[i]) : 0);
			}
			done = (diff > 0);
		} catch (Exception e) {
		}
		return done;
	}

	public String getCurrent() {
		String currentVersion = SettingRepo.getString(context,
				KEY_APPVERSION, "0");
		return currentVersion;
	}
}
