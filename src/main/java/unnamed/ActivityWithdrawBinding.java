/*
 * Abstract binding that exposes no views, tracks zero observable fields and marks its root so the
 * binding can be retrieved from it later.
 */
package unnamed;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityWithdrawBinding extends ViewDataBinding {
  protected ActivityWithdrawBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    setRootTag(root);
  }
}
