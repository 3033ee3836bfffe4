// Stand-in for the maker's annotation library: a marker annotation, kept only in the source.
package haibison.android.underdogs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Internal {}
