package com.cyroro.tabsadapter;

/**
 * Pager adapter type that MainActivity declares a field of. Nothing creates one yet, so it has
 * no members.
 */
public class TabsPagerAdapter {
}
