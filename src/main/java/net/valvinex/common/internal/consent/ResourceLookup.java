/*
 * Resolves resource ids by name at run time, reading the static int fields of the generated R
 * classes by reflection. It also checks whether a numeric id resolves in a given context.
 */
package net.valvinex.common.internal.consent;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

final class ResourceLookup {

  public static int getResourceId(Class cls, String name) {
    Field f = null;
    try {
      // getField finds only public fields. An unknown name throws NoSuchFieldException, which
      // reaches the caller unwrapped through rethrow.
      f = cls.getField(name);
      if(!f.isAccessible()) {
        f.setAccessible(true);
      }

      return f.getInt(null);
    } catch(Throwable th) {
      throw rethrow(th);
    }
  }

  public static int getLayoutId(String name) {
    return getResourceId(R.layout.class, name);
  }

  public static boolean resourceExists(Context context, int resId) {
    boolean exists;
    try {
      // getResourceName throws NotFoundException for an id the context cannot resolve, and that
      // case becomes false here.
      exists = context.getResources().getResourceName(resId) != null;
    } catch(Resources.NotFoundException ignored) {
      exists = false;
    }

    return exists;
  }

  public static int getIdId(String name) {
    return getResourceId(R.id.class, name);
  }

  public static int getStringId(String name) {
    return getResourceId(R.string.class, name);
  }

  public static int getColorId(String name) {
    return getResourceId(R.color.class, name);
  }

  // Rethrows any throwable unchecked, without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so checked throwables escape without a throws clause. This method
    // never returns; callers write throw rethrow(th) only to satisfy the compiler.
    throw (T) thrown;
  }
}
