/*
 * Lists Android raw resource identifiers in a fixed order as one shared static int array.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * Each entry is an int ID from the generated R class, so an index into mLut3D selects one raw
 * file, and reordering entries changes which file each index picks.
 */
public class StaticLUTList {

    //=============================================

    public static int[] mLut3D = {
                R.raw.lut_flatgrey,
                R.raw.lut_identity,
                R.raw.varisat,
                R.raw.lut_reverse,
                R.raw.kaby_hl,
                R.raw.kaby_hlwd,
                R.raw.goodile_sl,
                R.raw.varisat_wd,
                R.raw.quant,
                R.raw.reinhard,
                R.raw.humus
    };

    //=============================================
}
