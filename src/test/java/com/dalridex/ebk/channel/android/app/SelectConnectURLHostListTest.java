package com.dalridex.ebk.channel.android.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.Spinner;

import com.dalridex.ebk.channel.android.hananbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deleting a custom host keeps the stored list without a trailing comma. */
@RunWith(RobolectricTestRunner.class)
public class SelectConnectURLHostListTest {

	@Test
	public void deleteKeepsTheOthersWithoutATrailingComma() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(SelectConnectURL.class.getName(), Context.MODE_PRIVATE).edit()
				.putString("CustomHostURL", ",http://127.0.0.1:8091,http://127.0.0.1:8092").commit();
		SelectConnectURL select = Robolectric.buildActivity(SelectConnectURL.class).setup().get();
		Spinner hosts = (Spinner) select.findViewById(R.id.select_spin_connect);
		assertEquals(3, hosts.getCount());
		hosts.setSelection(1);
		select.findViewById(R.id.btnDeleteURL).performClick();
		assertEquals("http://127.0.0.1:8092",
				app.getSharedPreferences(SelectConnectURL.class.getName(), Context.MODE_PRIVATE).getString("CustomHostURL", null));
	}
}
