package com.nortevio.data;

import java.util.ArrayList;

/**
 * The published activities (TopBannerApi).
 */
public class DXActivities {
    public ArrayList<DxActivity> data;
}
