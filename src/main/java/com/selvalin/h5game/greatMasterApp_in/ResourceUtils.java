/*
 * Maps a resource name onto its int id for two types, layout and string; both public helpers pass
 * a fixed type word to one private lookup.
 */
package com.selvalin.h5game.greatMasterApp_in;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so callers need no generated R class.
 * Returns 0 for a name that does not exist.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        // A name with no match gives 0, and a caller that passes 0 to getString gets a
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
