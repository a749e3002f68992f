package com.dx168.efsmobile.application;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.widgets.FragmentSwitcher;
import com.nortevio.quotation.MessageProxy;

/**
 * The main tab host: Home, Quote, Trade, Discover and Me, switched by the bottom tab bar.
 */
public class MainActivity extends AppCompatActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_QUOTE = 1;
    public static final int TAB_TRADE = 2;
    public static final int TAB_DISCOVER = 3;
    public static final int TAB_ME = 4;

    private TabLayout tabBar;
    private FragmentSwitcher switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (TabLayout) findViewById(R.id.tab_bar);
        switcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.fl_main_content);
        for (String title : getResources().getStringArray(R.array.main_tab_titles)) {
            tabBar.addTab(tabBar.newTab().setText(title));
        }
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switcher.switchToFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        switcher.switchToFragment(TAB_HOME);
        MessageProxy.getInstance().syncCategories();
    }

    /**
     * Selects a tab and shows its page.
     */
    public void switchTab(int index) {
        TabLayout.Tab tab = tabBar.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
        switcher.switchToFragment(index);
    }
}
