/*
 * Keeps ad-display state in one private SharedPreferences file: a global allow-ads flag, a JSON
 * list of shown ad ids, and the time the web ad was last shown. Each setter writes through
 * commitEditor, which picks apply() or commit() by API level. recordAdShown does its
 * read-append-write on a TaskExecutor task instead of the calling thread. isWebAdShownToday reads
 * back the stored time and compares calendar dates.
 */
package app.pay.util;

import app.http.Priority;
import app.http.TaskExecutor;
import app.http.JsonParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.game.bean.AdShowInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class AdPrefs {

	/**
	 * Every method except commitEditor treats a null here as no storage: readers return their
	 * default and writers do nothing.
	 */
	public SharedPreferences prefs;

	public AdPrefs(Context context) {
		prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
	}

	/**
	 * 设置是否允许所有广告显示
	 */
	public void setAllAdShow(boolean allow) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putBoolean("sdk_ad_all_show", allow);
			commitEditor(editor);
		}
	}

	public boolean isAllAdShow() {
		// A missing key and a null prefs both count as ads allowed.
		return prefs != null ? prefs.getBoolean("sdk_ad_all_show", true)
				: true;
	}

	/**
	 * 存储已展示广告id
	 * 
	 * @param adId
	 */
	public void recordAdShown(final String adId) {
		if (prefs == null || TextUtils.isEmpty(adId)) {
			return;
		}
		// The work runs as a HIGH-priority task, so this returns before the id is stored, and any
		// exception inside is only printed.
		TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {

			@Override
			public void run() {
				try {
					String json = getAdShownJson();
					AdShowInfo info = new AdShowInfo();
					info.datas = new ArrayList<AdShowInfo.AdShowBean>();
					if (!TextUtils.isEmpty(json)) {
						JsonParser parser = null;
						info = parser.fromJson(AdShowInfo.class, json);
					}
					if (info.datas != null) {
						// Ids are appended without a duplicate check, so recording the same id
						// twice stores it twice.
						info.datas.add(new AdShowInfo.AdShowBean(adId));
						JsonParser parser = null;
						String newJson = parser.toJson(info);
						Editor editor = prefs.edit();
						editor.putString("ad_showed_json", newJson);
						commitEditor(editor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public String getAdShownJson() {
		String showedJson = "";
		if (prefs != null) {
			showedJson = prefs.getString("ad_showed_json", "");
		}
		return showedJson;
	}

	/**
	 * 存储网页广告展示时间
	 */
	public void recordWebAdShowTime() {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putLong("sdk_web_ad_show_time",
					System.currentTimeMillis());
			commitEditor(editor);
		}
	}

	/**
	 * 判断网页广告是否今日已经显示过了
	 * 
	 * @return true, 已经显示
	 */
	public boolean isWebAdShownToday() {
		if (prefs != null) {
			// A time never recorded reads as 0, the epoch, whose date is in 1970 or 1969 depending
			// on the zone, so the result is false.
			long time = prefs.getLong("sdk_web_ad_show_time", 0);
			Calendar oldTime = Calendar.getInstance();
			oldTime.setTimeInMillis(time);
			int oldYear = oldTime.get(Calendar.YEAR);
			int oldMonth = oldTime.get(Calendar.MONTH);
			int oldDay = oldTime.get(Calendar.DAY_OF_MONTH);
			Calendar newTime = Calendar.getInstance();
			newTime.setTimeInMillis(System.currentTimeMillis());
			int newYear = newTime.get(Calendar.YEAR);
			int newMonth = newTime.get(Calendar.MONTH);
			int newDay = newTime.get(Calendar.DAY_OF_MONTH);
			// Dates compare in the device's default zone, so 23:59 and 00:01 the next day give
			// false although only two minutes apart.
			return oldYear == newYear && oldMonth == newMonth
					&& oldDay == newDay;
		}
		return false;
	}

	public void clearPrefs(Context context) {
		if (prefs != null) {
			try {
				Editor editor = prefs.edit();
				// Same API-level choice as commitEditor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					editor.clear().apply();
				} else {
					editor.clear().commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * apply() exists from API 9 (GINGERBREAD) and writes to disk in the background. Older devices
	 * only have commit(), which blocks until the write finishes.
	 */
	public final void commitEditor(Editor editor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

}
