/*
 * Checks App's static state read at creation, its tag-filtered logging, and its about dialog, all
 * in Robolectric's environment. Debug and verbose lines are dropped unless debug is on.
 */
package com.lanroza.mp4player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;

import com.lanroza.mp4player.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** App as Robolectric creates it from AndroidManifest.xml. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final App app = (App) RuntimeEnvironment.getApplication();

	/** Each line logged under the app's tag, as "priority letter, space, message". */
	private static List<String> lines() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(App.sTag)) {
			// item.type is the Log priority, so Log.DEBUG (3) picks 'D' and Log.ERROR (6) picks
			// 'E'.
			lines.add("??VDIWE".charAt(item.type) + " " + item.msg);
		}
		return lines;
	}

	@Test
	public void startReadsPackageAndLogsOnlyWhenDebuggable() {
		assertEquals("MP4 Player", App.sTag);
		assertEquals(2, App.sVersion);
		assertEquals("com.lanroza.mp4player", App.sPkgInfo.packageName);
		assertFalse(App.sDebug);
		assertEquals(List.of(), lines());

		// The flag is read in onCreate, so it is set first and onCreate is run again; the first
		// run logged nothing, so the only line is the debug start line.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		app.onCreate();
		assertTrue(App.sDebug);
		assertEquals(List.of("D App started"), lines());
	}

	@Test
	public void logsUnderTagWithDebugAndVerboseOnlyWhenDebug() {
		App.e("a", 1, null);
		App.w("w");
		App.i("i", 2);
		App.d("d");
		App.d("d", 3);
		App.v("v");
		App.v("v", 4);
		App.fd("%d", 5);
		App.fv("%d", 6);
		// With debug off only e, w and i reach the log; arguments are joined without separators
		// and null prints as "null".
		assertEquals(List.of("E a1null", "W w", "I i2"), lines());

		App.sDebug = true;
		// Clears the earlier lines so only output made with debug on is compared.
		ShadowLog.clear();
		App.d("d");
		App.d("d", 3);
		App.v("v");
		App.v("v", 4);
		// fd and fv format their arguments with the pattern, so "%d-%s" with 5 and "x" logs "5-x".
		App.fd("%d-%s", 5, "x");
		App.fv("%d", 6);
		assertEquals(List.of("D d", "D d3", "V v", "V v4", "D 5-x", "V 6"), lines());
	}

	@Test
	public void aboutShowsLabelVersionIconAndButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = App.about(activity, android.R.string.ok).show();
		assertEquals("MP4 Player\n1.1", shadowOf(dialog).getTitle().toString());
		assertEquals(R.drawable.appicon, shadowOf(dialog).getIconId());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
	}
}
