/*
 * Abstract binding with no view fields. It tracks zero observable fields and tags the root so that
 * DataBindingUtil can find this binding from the view.
 */
package unnamed;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  protected ActivitySettingBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    setRootTag(root);
  }
}
