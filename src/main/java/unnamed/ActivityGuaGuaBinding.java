/*
 * Abstract binding for the scratch-card layout with no view fields. It passes zero observed fields
 * up and tags the root.
 */
package unnamed;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityGuaGuaBinding extends ViewDataBinding {
  protected ActivityGuaGuaBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    setRootTag(root);
  }
}
