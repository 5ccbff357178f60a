/** Stand-in for the CrystalRangeSeekbar library's listener (no registry serves it): hears thumb moves. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
