/*
 * Two flags, both always false: a constant and a private field getWhich returns.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class Which
{
    public static final boolean keepSwitchCameraIcon = false;
    private boolean which = false;

    public boolean getWhich()
    {
        return which;

    }
}
