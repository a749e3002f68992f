package com.nortevio.chart.dataCenter;

/** A data center that refetches qian-kun data when a push says new data exists from a bar on. */
public interface QkDataCenterInterface {
    void fetchQkDataForNotification(String tradeDateNext);
}
