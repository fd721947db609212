/*
 * Serializable holder for an ordered list of SettingsBundle objects, with a version number that
 * starts at 1 and has no setter. Index-based get and remove go straight to ArrayList and throw on
 * an invalid position, and getList exposes the live list.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingsBundleList implements Serializable {

	private int version = 1;
	private List<SettingsBundle> mSettingsBundleList = new ArrayList<SettingsBundle>();
	
	public SettingsBundleList() {
	}

	public int getVersion() {
		return version;
	}

	public void add(SettingsBundle bundle) {
		mSettingsBundleList.add(bundle);
	}
	
	public int getCount() {
		return mSettingsBundleList.size();
	}
	
	public SettingsBundle getItem(int position) {
		return mSettingsBundleList.get(position);
	}
	
	public void addAll(List<SettingsBundle> list) {
		mSettingsBundleList.addAll(list);
	}
	
	public List<SettingsBundle> getList() {
		return mSettingsBundleList;
	}
	
	public void remove(int position) {
		mSettingsBundleList.remove(position);
	}
	
}
