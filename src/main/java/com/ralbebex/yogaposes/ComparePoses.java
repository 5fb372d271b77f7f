package com.ralbebex.yogaposes;

import com.ralbebex.model.Poses;

import java.util.Comparator;

/**
 * This is ComparePoses class, it sorts the poses by name.
 */
public class ComparePoses implements Comparator<Poses> {

    @Override
    public int compare(Poses lhs, Poses rhs) {
        return lhs.poseName.compareToIgnoreCase(rhs.poseName);
    }
}
