package com.dx168.efsmobile.home;

/**
 * Bus event: a home list was scrolled (HomeFragment listens).
 */
public class RecycleScrolledEvent {
}
