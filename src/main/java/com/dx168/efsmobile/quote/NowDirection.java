package com.dx168.efsmobile.quote;

/**
 * Bus event: the direction of the detail screen's last price against the previous settle price
 * (1 up, 0 unchanged, -1 down).
 */
public class NowDirection {
    public final int direction;

    public NowDirection(int direction) {
        this.direction = direction;
    }
}
