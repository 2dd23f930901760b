// Stand-in for the font context wrapper library (obfuscated b.a.a.a.c) that WrappedContextActivity calls.
package b.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

public class c {
    public static Context a(Context base) {
        return new ContextWrapper(base);
    }
}
