/*
 * Stand-in for the ViewPagerIndicator library's IconPagerAdapter (com.viewpagerindicator; Maven
 * Central has it only as an apklib of sources). Written from this app's ProfessorPagerAdapter,
 * which implements it.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {

    /** The drawable resource id of the icon for the page at index, or 0 for none. */
    int getIconResId(int index);

    int getCount();
}
