/*
 * Base activity for consent screens that finds views, layouts and the back icon by resource name
 * through ResourceLookup rather than by compiled ids. It also tints the status bar and sets up the
 * toolbar only when the requested resources resolve. Subclasses call setContentView(String) before
 * findViewById(String), because view lookup runs against the inflated layout.
 */
package net.valvinex.common.internal.consent;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

abstract class BaseConsentActivity extends AppCompatActivity {

  public <T extends View> T findViewById(String id) {
    return super.getDelegate().findViewById(ResourceLookup.getIdId(id));
  }

  protected void setColorStatusbar(int color) {
    // The color argument is a resource id. An id that does not resolve in this context leaves the
    // status bar unchanged.
    if(!ResourceLookup.resourceExists(this, color))
      return;

    // setStatusBarColor exists only from Lollipop onwards, so older devices keep their default
    // bar.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      // The translucent flag has to be cleared and system bar drawing enabled, or the color set
      // below is not shown.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(this, color));
    }
  }

  public void setContentView(String pLayout) {
    super.setContentView(ResourceLookup.getLayoutId(pLayout));
  }

  protected void setIconBackToolbar(int drawable_id) {
    try {
      if(getSupportActionBar() == null)
        return;
      boolean exists = ResourceLookup.resourceExists(this, drawable_id);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // When drawable_id does not resolve, the bundled consent_ic_back drawable is used instead.
      getSupportActionBar().setHomeAsUpIndicator(
          !exists ? ResourceLookup.getResourceId(R.drawable.class, "consent_ic_back")
              : drawable_id);
      getSupportActionBar().setTitle("");
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
