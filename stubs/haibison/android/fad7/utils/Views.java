// Stand-in for the maker's dialog/activity library: view look-ups.
package haibison.android.fad7.utils;

import android.view.View;

public final class Views {

    private Views() {}

    public static View findById(View view, int id) {
        return view.findViewById(id);
    }
}
