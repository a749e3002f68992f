package com.dx168.efsmobile.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its fragments in a container and hides the others, so each keeps its state and
 * gets onHiddenChanged. The index of a fragment is the order of its addFragment call.
 */
public class FragmentSwitcher {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private int currentIndex = -1;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void addFragment(Fragment fragment, String tag) {
        // A fragment the manager restored after a configuration change takes the new one's place.
        Fragment restored = fragmentManager.findFragmentByTag(tag);
        fragments.add(restored != null ? restored : fragment);
        tags.add(tag);
    }

    public void switchToFragment(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(containerId, fragment, tags.get(i));
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
