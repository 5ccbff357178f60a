/** Stand-in for the CrystalRangeSeekbar library's listener (no registry serves it): hears the drag end. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
