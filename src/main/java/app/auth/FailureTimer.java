/*
 * Keeps a sliding window of up to five failure timestamps per id and persists it in a
 * SharedPreferences file named from that id. Each recordFailure call loads the stored state and
 * adds the current time as the newest entry. It then drops every older entry that lies 600000 ms
 * (ten minutes) or more before it, moves the rest to the front slots and saves. The timestamps
 * live on the single enum constant, while the count is static, so getFailCount reflects the last
 * load or record for whichever id was used.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.game.utility.LogUtil;

public enum FailureTimer {

	INIT;

	public long firstFailTime = 0;
	public long secondFailTime = 0;
	public long thirdFailTime = 0;
	public long fourthFailTime = 0;
	public long fifthFailTime = 0;
	/**
	 * loadState overwrites this from storage and keeps its in-memory value only when the file has
	 * no entry.
	 */
	public static int failCount = 0;

	public void recordFailure(Context context, String id) {

		LogUtil.i("yyy", "failTime=" + failCount);

		// Loading first makes the count and times belong to this id rather than to whatever the
		// previous call left in memory.
		loadState(context, id);
		failCount++;

		if (failCount == 1) {

			firstFailTime = System.currentTimeMillis();
			LogUtil.i("yyy", "1");
			saveState(context, id);

		} else if (failCount == 2) {

			secondFailTime = System.currentTimeMillis();

			// Example: failures at 0 and 11 minutes leave one entry. resetToNow takes a fresh
			// clock reading instead of copying secondFailTime.
			if ((secondFailTime - firstFailTime) >= 600000L) {
				LogUtil.i("yyy", "2");
				failCount = 1;
				resetToNow();
				saveState(context, id);
			} else {
				saveState(context, id);
			}

		} else if (failCount == 3) {

			thirdFailTime = System.currentTimeMillis();

			// Each branch tests gaps from the newest older entry outward, and the first one of ten
			// minutes or more cuts off that entry and everything before it. Example: failures at
			// 0, 3 and 12 minutes fail the first test (9 min) and pass the second (12 min), so the
			// count becomes 2 and shiftWindow leaves 3 and 12.
			if ((thirdFailTime - secondFailTime) >= 600000L) {
				LogUtil.i("yyy", "3");
				failCount = 1;
				keepLastThree();
				saveState(context, id);
			} else if ((thirdFailTime - firstFailTime) >= 600000L) {
				LogUtil.i("yyy", "4");
				failCount = 2;
				shiftWindow();
				saveState(context, id);
			} else {
				saveState(context, id);
			}

		} else if (failCount == 4) {

			fourthFailTime = System.currentTimeMillis();

			if ((fourthFailTime - thirdFailTime) >= 600000L) {
				LogUtil.i("yyy", "5");
				failCount = 1;
				resetToNow();
				saveState(context, id);
			} else if ((fourthFailTime - secondFailTime) >= 600000L) {
				LogUtil.i("yyy", "6");
				failCount = 2;
				keepLastThree();
				saveState(context, id);
			} else if ((fourthFailTime - firstFailTime) >= 600000L) {
				LogUtil.i("yyy", "7");
				failCount = 3;
				shiftWindow();
				saveState(context, id);
			} else {
				saveState(context, id);
			}

		} else if (failCount == 5) {

			// When all five entries fall within ten minutes, storage keeps a count of 5. A later
			// call reloads 5, reaches 6 and matches no branch, so from then on the stored state
			// changes only through resetStore.
			fifthFailTime = System.currentTimeMillis();

			if ((fifthFailTime - fourthFailTime) >= 600000L) {
				LogUtil.i("yyy", "8");
				failCount = 1;
				keepLastFailure();
				saveState(context, id);
			} else if ((fifthFailTime - thirdFailTime) >= 600000L) {
				LogUtil.i("yyy", "9");
				failCount = 2;
				keepLastTwo();
				saveState(context, id);
			} else if ((fifthFailTime - secondFailTime) >= 600000L) {
				LogUtil.i("yyy", "10");
				failCount = 3;
				keepLastThree();
				saveState(context, id);
			} else if ((fifthFailTime - firstFailTime) >= 600000L) {
				LogUtil.i("yyy", "11");
				failCount = 4;
				shiftWindow();
				saveState(context, id);
			} else {
				saveState(context, id);
			}

		}
	}

	public int getFailCount() {
		return failCount;
	}

	/**
	 * Zeroes every stored key for this id, while the in-memory count and times keep their values
	 * until the next loadState.
	 */
	public void resetStore(Context context, String id) {

		SharedPreferences preferences = context
				.getSharedPreferences(id + "_share_preference_for_notice", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("failTime", 0);
		editor.putLong("startTimeOne", 0);
		editor.putLong("startTimeTwo", 0);
		editor.putLong("startTimeThree", 0);
		editor.putLong("startTimeFour", 0);
		editor.putLong("startTimeFive", 0);
		editor.commit();
	}

	public final void loadState(Context context, String id) {

		SharedPreferences preferences = context
				.getSharedPreferences(id + "_share_preference_for_notice", Context.MODE_PRIVATE);

		failCount = preferences.getInt("failTime", failCount);

		firstFailTime = preferences.getLong("startTimeOne",
				firstFailTime);

		secondFailTime = preferences.getLong("startTimeTwo",
				secondFailTime);

		thirdFailTime = preferences.getLong("startTimeThree",
				thirdFailTime);

		fourthFailTime = preferences.getLong("startTimeFour",
				fourthFailTime);

		fifthFailTime = preferences.getLong("startTimeFive",
				fifthFailTime);
	}

	public final void saveState(Context context, String id) {

		SharedPreferences preferences = context
				.getSharedPreferences(id + "_share_preference_for_notice", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt("failTime", failCount);
		editor.putLong("startTimeOne", firstFailTime);
		editor.putLong("startTimeTwo", secondFailTime);
		editor.putLong("startTimeThree", thirdFailTime);
		editor.putLong("startTimeFour", fourthFailTime);
		editor.putLong("startTimeFive", fifthFailTime);
		editor.commit();
	}

	/**
	 * These four helpers move the newest one to four times into the front slots and zero the slots
	 * after them. They change memory only, and recordFailure saves afterwards.
	 */
	public final void keepLastFailure() {
		firstFailTime = fifthFailTime;
		secondFailTime = 0;
		thirdFailTime = 0;
		fourthFailTime = 0;
		fifthFailTime = 0;
	}

	public final void keepLastTwo() {
		firstFailTime = fourthFailTime;
		secondFailTime = fifthFailTime;
		thirdFailTime = 0;
		fourthFailTime = 0;
		fifthFailTime = 0;
	}

	public final void keepLastThree() {
		firstFailTime = thirdFailTime;
		secondFailTime = fourthFailTime;
		thirdFailTime = fifthFailTime;
		fourthFailTime = 0;
		fifthFailTime = 0;
	}

	public final void shiftWindow() {
		firstFailTime = secondFailTime;
		secondFailTime = thirdFailTime;
		thirdFailTime = fourthFailTime;
		fourthFailTime = fifthFailTime;
		fifthFailTime = 0;
	}

	public final void resetToNow() {
		firstFailTime = System.currentTimeMillis();
		secondFailTime = 0;
		thirdFailTime = 0;
		fourthFailTime = 0;
		fifthFailTime = 0;
	}

}
