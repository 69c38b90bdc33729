/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment in list order, and
 * attaches itself to that pager while being built.
 */
package cn.com.alnevex.cc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 搜索页“历史记录/我的收藏”两栏，创建时即设为ViewPager的适配器
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public SearchPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		// Kept after the list is assigned, since setAdapter can ask for getCount at once.
		viewPager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
