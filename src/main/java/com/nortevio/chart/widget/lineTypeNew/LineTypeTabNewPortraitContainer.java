/*
 * Builds the portrait row of chart period tabs and the popup lists behind its special tabs.
 * initTabs first fills the static unstatedTabs with one permission code per time type, and each
 * later init step reads that list, so it must be filled first. initMainTabDatas also sets the has
 * flags that decide which tabs are visible. Tapping a special tab picks the minutes, more or
 * golden list and opens the shared TypeIndexWindow; a pick there comes back to onItemSelected,
 * which relabels the tab. The lists are static, so every instance shares them and the last
 * initTabs call wins.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.nortevio.chart.R;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.StringUtil;
import com.nortevio.chart.widget.TypeIndexWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LineTypeTabNewPortraitContainer extends LineTypeTabNewBaseContainer implements TypeIndexWindow.TypeIndexPopuplistener{
    public LineTypeTabNewPortraitContainer(Context context) {
        super(context);
    }

    public LineTypeTabNewPortraitContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTypeTabNewPortraitContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String TAG = "PortraitContainer";
    /**
     * List chosen by the last selectedTabOrNot call; it points at one of the static lists rather
     * than holding its own entries.
     */
    protected List<KeyLineValueCombine> tempTabs;
    protected static List<KeyLineValueCombine> minutesTabs = new ArrayList<>();//分时图的tab指标
    protected static List<KeyLineValueCombine> moreTabs = new ArrayList<>();//日线的tab指标
    protected static List<KeyLineValueCombine> goldenTabs = new ArrayList<>();//黄金阶梯图的tab指标
    /**
     * One entry per time type, keyed by the LineType value and holding the code from
     * getPermissions; rebuilt in a fixed order by initPermissionAll.
     */
    protected static List<KeyValueCombine> unstatedTabs = new ArrayList<>();
    /**
     * Tab that a popup pick is applied to; it is set on selection, when the popup opens, and in
     * show.
     */
    private LineTypeTabNew tempLineTypeTabNew;


    @Override
    public void initTabs(String categoryId, boolean tjCategory) {
        // Must run first: the three steps after it all read the unstatedTabs list built here.
        initPermissionAll(categoryId);
        initMainTabDatas(tjCategory);
        initTjTabDatas(tjCategory);
        initGoldenTabDatas();
    }

    private void initPermissionAll(String categoryId){
        // Cleared first because the list is static and would otherwise grow with each initTabs
        // call.
        unstatedTabs.clear();
        unstatedTabs.add(new KeyValueCombine(LineType.k1m.value, getPermissions(categoryId,LineType.k1m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k5m.value, getPermissions(categoryId,LineType.k5m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k15m.value, getPermissions(categoryId,LineType.k15m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k60m.value, getPermissions(categoryId,LineType.k60m.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.k1d.value, getPermissions(categoryId,LineType.k1d.value)));
        unstatedTabs.add(new KeyValueCombine(LineType.jt60m.value, getPermissions(categoryId,LineType.jt60m.value)));

    }
    /**
     * Maps the index permissions for one category and time type to a single code. Each entry with
     * hasIndex overwrites the result, so the last match wins: entries TJ then BY yield by. QK
     * gives yk when serverId is 1 and qk otherwise, and QKT also gives qk. If no entry has an
     * index, the empty string is returned.
     */
    public String getPermissions(String categoryId,String timeType) {
        String permission = "";
        List<CustomIndexPermission> indexPermissions = IndexPermissionHelper.getIndexPermissions(categoryId,timeType );
        Log.d("wzTest","indexPermissions:"+indexPermissions.size());
        if(!indexPermissions.isEmpty()){
            for(CustomIndexPermission indexPermission : indexPermissions){
                if(indexPermission.hasIndex){
                    if (indexPermission.indexType.equals("TJ")) {
                        permission= "tj" ;
                    }
                    if (indexPermission.indexType.equals("QK")) {
                        if (UserPermission.getInstance().serverId == 1) {
                            permission= "yk" ;
                        } else {
                            permission= "qk" ;
                        }
                    }
                    if (indexPermission.indexType.equals("BY")) {
                        permission= "by"  ;
                        Log.i("wzTest","permisson: "+indexPermission.indexType);
                    }
                    if (indexPermission.indexType.equals("QKT")) {
                            permission= "qk"  ;
                    }
                    if (indexPermission.indexType.equals("GOLDEN_STAIR")) {
                        permission= "goldenStair"  ;
                    }
                }

            }
        }

        return permission;
    }
    @Override
    public LineTypeTabNew selectedTabOrNot(LineTypeTabNew tab) {
        tempLineTypeTabNew = tab;
        // The original type, not the current line type, decides which popup list backs this tab.
        int type = tab.getOriginalType();
        if (type == LineTypeTabNew.SPEC_TYPE_MINUTE) {//分时指标
            tempTabs = minutesTabs;
        } else if (type == LineTypeTabNew.SPEC_TYPE_MORE) {//日线指标
            tempTabs = moreTabs;
        } else if (type == LineTypeTabNew.SPEC_TYPE_GOLDEN) {//黄金阶梯指标
            tempTabs = goldenTabs;
        }
        // An empty list opens nothing, for example the minutes list outside a tai-ji category.
        if (!tempTabs.isEmpty()) {
            showPopupWindow(tempTabs, tab, type);
            tab.switchSpecialIcon(true);
        }
        return tab;
    }

    /**
     * Like hasBy and hasGoldenStair, initMainTabDatas resets this on every call.
     */
    boolean hasTj = false;

    private void initMainTabDatas(boolean tjCategory) {
        Log.d(TAG, "initMainTabDatas tjCategory >>> " + tjCategory);


        // Registers each fixed period tab under its LineType value so show can find it with
        // tabs.get.
        tabs.put(LineType.avg.value, (LineTypeTabNew)findViewById(R.id.tv_AVG));
        tabs.put(LineType.k1m.value, (LineTypeTabNew)findViewById(R.id.tv_1m));
        tabs.put(LineType.k5m.value, (LineTypeTabNew)findViewById(R.id.tv_5m));
        tabs.put(LineType.k15m.value, (LineTypeTabNew)findViewById(R.id.tv_15m));
        tabs.put(LineType.k60m.value, (LineTypeTabNew)findViewById(R.id.tv_60m));
        tabs.put(LineType.k1d.value, (LineTypeTabNew)findViewById(R.id.tv_1d));

        LineTypeTabNew goldenTab = (LineTypeTabNew)findViewById(R.id.tv_goldenstair);

        // Below 2 the golden tab stays under the jt key, which show uses for golden popup entries.
        // From 2 on it becomes an advanced tab keyed jt60m, so show finds and clicks it directly.
        if (goldenStairPermission < 2) {
            tabs.put(LineType.jt.value, goldenTab);
        } else {
            goldenTab.setOriginalType(0);
            goldenTab.setLineLevel(LineTypeTabNew.LEVEL_ADVANCED);
            goldenTab.showIcon();
            tabs.put(LineType.jt60m.value, goldenTab);
        }
        hasTj = false;
        hasBy = false;
        hasGoldenStair =  false;
        // The tj permission only counts for a tai-ji category. The by and goldenStair checks run
        // regardless.
        if (tjCategory) {
            for (KeyValueCombine keyValueCombine : unstatedTabs) {
                String value = keyValueCombine.getValue();
                Log.d(TAG, "value " + value);
                if (value.equals("tj")) {
                    hasTj = true;
                    break;
                }
            }
        }

        // Any time type granted by is enough: by on 15m alone still shows the by tab.
        for (KeyValueCombine keyValueCombine : unstatedTabs) {
            String value = keyValueCombine.getValue();
            Log.d(TAG, "value " + value);
            if (value.equals("by")  ) {
                hasBy = true;
                break;
            }
        }
        for (KeyValueCombine keyValueCombine : unstatedTabs) {
            String value = keyValueCombine.getValue();
            Log.d(TAG, "value " + value);
            if (value.equals("goldenStair")) {
                hasGoldenStair = true;
                break;
            }
        }
        // GONE rather than INVISIBLE, so hidden tabs take no room in the row.
        if (hasTj) {
            findViewById(R.id.tv_tj).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.tv_tj).setVisibility(GONE);
        }


        if (hasBy) {
                findViewById(R.id.tv_by).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.tv_by).setVisibility(GONE);
        }
        if (hasGoldenStair) {
            goldenTab.setVisibility(VISIBLE);
        } else {
            goldenTab.setVisibility(GONE);
        }
        Log.i("wzTest", "initMainTabDatas hasTj >>> " + hasTj+" hasBy >>>"+hasBy+ " TimeInMillis: " + Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Builds the daily more list from every time type that is not granted tj, leaving out 120m and
     * jt60m. It reads hasTj, so it depends on initMainTabDatas having run first; when hasTj is
     * set, week and month entries are appended after the others.
     */
    private void initMoreTabDatas(boolean tjCategory) {
        moreTabs.clear();
        for (KeyValueCombine keyValueCombine : unstatedTabs) {
            String key = keyValueCombine.getKey();
            final String value = keyValueCombine.getValue();
            if (value.equals("tj")) {
                continue;
            }
            if (key.equals("120m") || key.equals(LineType.jt60m.value)) {
                continue;
            }
            moreTabs.add(new KeyLineValueCombine(key, new LineTypeTemp(StringUtil.formatPopupItemContent(key))));
        }

        if (hasTj) {
            moreTabs.add(new KeyLineValueCombine(LineType.k1w.value, new LineTypeTemp("周K")));
            moreTabs.add(new KeyLineValueCombine(LineType.k1M.value, new LineTypeTemp("月K")));
        }
    }

    private void initGoldenTabDatas() {
        // At 2 or above the golden tab is an ordinary tab, so goldenTabs keeps its previous
        // contents.
        if (goldenStairPermission < 2) {
            goldenTabs.clear();
            for (KeyValueCombine keyValueCombine : unstatedTabs) {
                String key = keyValueCombine.getKey();
                // unstatedTabs holds jt60m once, so this adds exactly two entries, standard then
                // advanced, under the same key; show tells them apart by lineLevel.
                if (key.equals(LineType.jt60m.value)) {
                    goldenTabs.add(new KeyLineValueCombine(key, new LineTypeTemp(LineTypeTabNew.LEVEL_STANDARD, "黄金阶梯", R.drawable.ic_jt_standard)));
                    goldenTabs.add(new KeyLineValueCombine(key, new LineTypeTemp(LineTypeTabNew.LEVEL_ADVANCED, "黄金阶梯", R.drawable.ic_jt_advanced)));
                }
            }
        }
    }

    /**
     * One entry per time type granted tj. The list stays empty outside a tai-ji category, so the
     * minutes tab opens no popup.
     */
    private void initTjTabDatas(boolean tjCategory) {
        minutesTabs.clear();
        if (tjCategory) {
            for (KeyValueCombine keyValueCombine : unstatedTabs) {
                String key = keyValueCombine.getKey();
                final String value = keyValueCombine.getValue();
                if (value.equals("tj")) {
                    // Entries keep the order of unstatedTabs: if 5m and 1d are granted tj, the
                    // popup lists 5m then 1d.
                    minutesTabs.add(new KeyLineValueCombine(key, new LineTypeTemp(StringUtil.formatTJPopupItemContent(key), R.drawable.btn_tj)));
                }

            }
        }
    }


    private void showPopupWindow(List<KeyLineValueCombine> tabs, final LineTypeTabNew tab, int type) {
        tempLineTypeTabNew = tab;
        // The window is a singleton shared by all containers, so any open popup is closed before
        // the window is reinitialised with this list.
        TypeIndexWindow.getInstance().dismiss();
        switch (type) {
            case LineTypeTabNew.SPEC_TYPE_GOLDEN://黄金阶梯指标
                TypeIndexWindow.getInstance().init(getContext(), tabs, false);
                break;
            default://分时  和 日线
                TypeIndexWindow.getInstance().init(getContext(), tabs, true);
                break;
        }
        // Registering this container routes a pick to onItemSelected, which applies it to
        // tempLineTypeTabNew.
        TypeIndexWindow.getInstance().setTypeIndexlistener(this);
        TypeIndexWindow.getInstance().showAtLocation(getContext(), tab);
        // Turns off the tab icon that selectedTabOrNot switched on, however the popup closes.
        TypeIndexWindow.getInstance().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tab.switchSpecialIcon(false);
            }
        });
    }

    @Override
    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_portrait_container, this);
    }

    @Override
    public void onItemSelected(KeyLineValueCombine keyLineValueCombine) {
        // Key and label come from the picked entry. The level is null for entries built without
        // one, and that null is stored in currentLineLevel.
        tempLineTypeTabNew.setLineType(keyLineValueCombine.getKey());
        tempLineTypeTabNew.setLineTypeShowText(keyLineValueCombine.getValue().getLineTypeShow());
        currentLineLevel = keyLineValueCombine.getValue().getLineLevel();
        refreshTabs(tempLineTypeTabNew);
        scrollTabToCenter(true);
    }

    @Override
    public void show(LineType lineType) {

        // Tabs registered in initMainTabDatas are clicked directly. Other types are searched in
        // the popup lists in the order golden, more, then minutes.
        LineTypeTabNew tab = tabs.get(lineType.value);
        if (tab == null) {
            for (KeyLineValueCombine keyValueCombine : goldenTabs) {
                String key = keyValueCombine.getKey();
                LineTypeTemp value = keyValueCombine.getValue();
                // Both golden entries share the jt60m key, so the level must also equal
                // currentLineLevel to choose the standard or the advanced one.
                if (lineType.value.equals(key) && keyValueCombine.getValue().getLineLevel().equals(currentLineLevel)) {
                    LineTypeTabNew jt = tabs.get(LineType.jt.value);
                    jt.setSelected(true);
                    tempLineTypeTabNew = jt;
                    onItemSelected(new KeyLineValueCombine(key, value));
                    return;
                }
            }
            for (KeyLineValueCombine keyValueCombine : moreTabs) {
                String key = keyValueCombine.getKey();
                LineTypeTemp value = keyValueCombine.getValue();
                if (lineType.value.equals(key)) {
                    LineTypeTabNew mm = tabs.get(LineType.mm.value);//更多指标
                    mm.setSelected(true);
                    tempLineTypeTabNew = mm;
                    onItemSelected(new KeyLineValueCombine(key, value));
                    return;
                }
            }
            for (KeyLineValueCombine keyValueCombine : minutesTabs) {
                String key = keyValueCombine.getKey();
                LineTypeTemp value = keyValueCombine.getValue();
                if (lineType.value.equals(key)) {
                    LineTypeTabNew mp = tabs.get(LineType.mp.value);
                    mp.setSelected(true);
                    tempLineTypeTabNew = mp;
                    onItemSelected(new KeyLineValueCombine(key, value));
                    return;
                }
            }
            // When no list holds the type, this falls back to the avg tab labelled as minutes; a
            // failure here is only logged.
            try {
                LineTypeTabNew avg = tabs.get(LineType.avg.value);//分时
                avg.setSelected(true);
                tempLineTypeTabNew = avg;
                onItemSelected(new KeyLineValueCombine(LineType.avg.value, new LineTypeTemp("分时")));
            } catch (Exception e) {
                Log.d(TAG, "show tab error");
            }
            return;
        }
        // performClick runs the tab's own click handling before tempLineTypeTabNew is updated.
        tab.performClick();
        tempLineTypeTabNew = tab;
    }
}
