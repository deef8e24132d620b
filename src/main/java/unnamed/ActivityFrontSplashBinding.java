/*
 * Abstract binding for the front splash layout. It finds the ad container and wraps the included
 * progress layout in its own binding, then tags the root after both fields are set.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;

public abstract class ActivityFrontSplashBinding extends ViewDataBinding {
  public final FrameLayout adContainer;
  public final IncludeSplashLayoutLoadingBindingImpl progressLayout;

  protected ActivityFrontSplashBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    adContainer = root.findViewById(R.id.ad_container);
    // The included layout gets a binding built on the view with id progress_layout, and it shares
    // this binding's component.
    progressLayout = new IncludeSplashLayoutLoadingBindingImpl(component, root.findViewById(R.id.progress_layout));
    setRootTag(root);
  }
}
