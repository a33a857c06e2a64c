// Stand-in for the outside library's base fragment: back hooks and Guice filling of @Inject fields.
package com.chaoxing.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.chaoxing.dao.ShelfDao;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.name.Names;

import java.util.UUID;

public class BaseFragment extends Fragment {

	private static Context app;
	private static Injector injector;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (app != activity.getApplicationContext()) {
			app = activity.getApplicationContext();
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
			String id = sp.getString("uniqueId", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("uniqueId", id).commit();
			}
			final String uniqueId = id;
			injector = Guice.createInjector(new AbstractModule() {
				protected void configure() {
					bind(ShelfDao.class).toInstance(new ShelfDao(app));
					bind(SharedPreferences.class).toInstance(sp);
					bind(String.class).annotatedWith(Names.named("uniqueId")).toInstance(uniqueId);
				}
			});
		}
		injector.injectMembers(this);
	}

	public boolean canGoBack() {
		return false;
	}

	public void goBack() {
	}
}
