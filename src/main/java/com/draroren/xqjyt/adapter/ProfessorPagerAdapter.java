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
    /**
     * Read once in the constructor. Later changes to the list do not update it.
     */
    private int professorCount = 0;

    public ProfessorPagerAdapter(FragmentManager fm, List<ProfessorBean> dataList) {
        super(fm);
        professors = dataList;
        professorCount = dataList.size(); //专家个数
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
            // An empty list at construction yields a null fragment, and the modulo by zero is
            // never reached. Otherwise the position maps straight to its professor.
            fragment = professorCount != 0 ? ProfessorFragment.newInstance(professors.get(position % professors.size()).id,
                    professors.get(position % professors.size()).professorPic) : null;
        return fragment;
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
