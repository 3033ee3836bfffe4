// Stand-in for the maker's annotation library: documents an extra that a component takes.
package haibison.android.underdogs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Param {

    enum Type { INPUT }

    Type type();

    Class<?>[] dataTypes();
}
