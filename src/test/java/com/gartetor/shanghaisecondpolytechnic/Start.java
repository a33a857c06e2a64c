package com.gartetor.shanghaisecondpolytechnic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): does the host's part only. It creates the launcher activity, lets its work
 * finish against the server that the JVM proxy properties point at, and prints what the screen
 * shows, the stored default school and the screen that opens next. The test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		LogoSecondPolytechnicActivity logo = Robolectric.buildActivity(LogoSecondPolytechnicActivity.class).setup().get();
		System.out.println("Screen shows: " + texts(logo.getWindow().getDecorView()));
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(logo).getNextStartedActivity();
		SchoolInfo school = SchoolDao.getInstance(logo).getSchool(Integer.parseInt(logo.getString(R.string.school_id)));
		System.out.println("Stored school: " + school.getId() + " " + school.getName() + ", opac " + school.getOpacUrl()
				+ ", domain " + school.getDomain() + ", notes " + school.getUsernameNote() + " / "
				+ school.getPasswordNote() + " / " + school.getLoginNote());
		System.out.println("Next screen: " + (next == null ? "none" : next.getComponent().getClassName())
				+ (logo.isFinishing() ? ", logo screen closed" : ""));
	}

	private static String texts(View view) {
		if (view instanceof TextView) return "[" + ((TextView) view).getText() + "]";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
