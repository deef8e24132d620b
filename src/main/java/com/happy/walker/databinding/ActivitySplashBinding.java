/*
 * Binding for the splash layout. The constructor passes the component and root to ViewDataBinding
 * with zero observed fields and finds the ad container by id. It wraps the included loading layout
 * in its own binding and then tags the root, so the view fields are set before the binding is
 * registered on the root.
 */
package com.happy.walker.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;
import unnamed.IncludeSplashLayoutLoadingBindingImpl;

public abstract class ActivitySplashBinding extends ViewDataBinding {
  public final FrameLayout adContainer;
  public final IncludeSplashLayoutLoadingBindingImpl loadingLayout;

  protected ActivitySplashBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    adContainer = root.findViewById(R.id.ad_container);
    // The included layout gets a separate binding built on the view with id loading_layout, and it
    // shares this binding's component.
    loadingLayout = new IncludeSplashLayoutLoadingBindingImpl(component, root.findViewById(R.id.loading_layout));
    setRootTag(root);
  }
}
