package com.nortevio.chart.widget;

/** What an index container reports: another index chosen, or the parameters of one changed. */
public interface OnIndexChangedListener {
    OnIndexChangedListener DEFAULT = new OnIndexChangedListener() {
        @Override
        public void onIndexSwitched(String previousIndex, String currentIndex) {
        }

        @Override
        public void onIndexSettingChanged(String indexType) {
        }
    };

    void onIndexSwitched(String previousIndex, String currentIndex);

    void onIndexSettingChanged(String indexType);
}
