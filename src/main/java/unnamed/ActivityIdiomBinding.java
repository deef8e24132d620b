/*
 * Abstract binding for the idiom layout that holds only the back button, found by id. It then tags
 * the root.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;

public abstract class ActivityIdiomBinding extends ViewDataBinding {
  public final ImageView ivBack;

  protected ActivityIdiomBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // findViewById returns null if iv_back is absent from the inflated layout, and that null stays
    // in the final field.
    ivBack = root.findViewById(R.id.iv_back);
    setRootTag(root);
  }
}
