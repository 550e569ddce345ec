package com.draroren.xqjyt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draroren.xqjyt.entity.ProfessorBean;
import com.draroren.xqjyt.fragment.ProfessorFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class ProfessorPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private List<ProfessorBean> professors;

    public ProfessorPagerAdapter(FragmentManager fm, List<ProfessorBean> dataList) {
        super(fm);
        professors = dataList;
    }

    @Override
    public Fragment getItem(int position) {
        // The list is read as it is now, so professors added after construction get pages. An
        // empty list yields a null fragment, and the modulo by zero is never reached.
        return professors.size() != 0 ? ProfessorFragment.newInstance(professors.get(position % professors.size()).id,
                professors.get(position % professors.size()).professorPic) : null;
    }

    @Override
    public int getCount() {
        return professors.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return professors.get(position % professors.size() ).professorName;
    }

    @Override
    public int getIconResId(int index) {
        // No page has an icon, so 0 is returned for every index.
        return 0;
    }
}
