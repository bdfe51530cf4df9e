/*
 * Checks SelectConnectURL on its own. The default host is prefilled and returned, a typed host is
 * returned and kept as a custom entry, the default cannot be deleted, and an empty host is
 * refused. Each test starts from AppRun.freshProcess(), and open() idles the looper after setup so
 * that posted work has run.
 */
package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.dalridex.ebk.channel.android.hananbank.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectConnectURLTest {
	private static final String CUSTOM = "http://127.0.0.1:18090";

	@Before
	public void setUp() throws Exception {
		AppRun.freshProcess();
	}

	private SelectConnectURL open() {
		SelectConnectURL s = Robolectric.buildActivity(SelectConnectURL.class, new Intent()).setup().get();
		AppRun.idle();
		return s;
	}

	/**
	 * A chosen host finishes the screen with RESULT_OK and returns the URL under the
	 * package-prefixed HostUrl extra.
	 */
	private String chosenHost(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra(a.getPackageName() + ".HostUrl");
	}

	@Test
	public void picksTheListedHost() {
		SelectConnectURL s = open();
		assertEquals("http://127.0.0.1:8090", ((AutoCompleteTextView) s.findViewById(R.id.etxtConnetURL)).getText().toString());
		s.findViewById(R.id.btnSetURL).performClick();
		assertEquals("http://127.0.0.1:8090", chosenHost(s));
	}

	@Test
	public void addsAndDeletesACustomHost() {
		SelectConnectURL s = open();
		((AutoCompleteTextView) s.findViewById(R.id.etxtConnetURL)).setText(CUSTOM);
		s.findViewById(R.id.btnSetURL).performClick();
		assertEquals(CUSTOM, chosenHost(s));

		// Reopening reads the stored list: the default plus the custom host just chosen.
		s = open();
		Spinner spin = (Spinner) s.findViewById(R.id.select_spin_connect);
		assertEquals(2, spin.getCount());
		// Position 0 is the default host, so delete only shows the refusal toast and the count
		// stays at two.
		spin.setSelection(0);
		s.findViewById(R.id.btnDeleteURL).performClick();
		assertEquals(2, spin.getCount());
		assertEquals("Defalut URL은 삭제할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		spin.setSelection(1);
		s.findViewById(R.id.btnDeleteURL).performClick();
		assertEquals(1, spin.getCount());

		// A new screen still shows one entry, so the deletion was stored.
		assertEquals(1, ((Spinner) open().findViewById(R.id.select_spin_connect)).getCount());
	}

	@Test
	public void refusesAnEmptyHost() {
		SelectConnectURL s = open();
		((AutoCompleteTextView) s.findViewById(R.id.etxtConnetURL)).setText("");
		// Empty input keeps the screen open and shows a toast instead.
		s.findViewById(R.id.btnSetURL).performClick();
		assertFalse(s.isFinishing());
		assertEquals("접속 URL을 입력하여 주십시오", ShadowToast.getTextOfLatestToast());
	}
}
