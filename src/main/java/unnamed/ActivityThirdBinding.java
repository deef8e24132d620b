/*
 * Abstract binding with no view fields. It registers zero observable fields and tags the root view
 * with this binding.
 */
package unnamed;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityThirdBinding extends ViewDataBinding {
  protected ActivityThirdBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    setRootTag(root);
  }
}
