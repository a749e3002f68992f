/*
 * Passes a position and a value straight to DataEntry and adds nothing else.
 */
package com.nortevio.chart.model;

public class VolumeDataEntry extends DataEntry {

    public VolumeDataEntry(long pos, float val) {
        super(pos, val);
    }

}
