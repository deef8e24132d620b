/*
 * Abstract binding for the main layout. It looks up the tab container and the ViewPager2 once by
 * id, then tags the root.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.happy.walker.R;

public abstract class ActivityMainBinding extends ViewDataBinding {
  public final LinearLayout tabLayout;
  public final ViewPager2 viewPager;

  protected ActivityMainBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // Both lookups happen once here; an id missing from the layout leaves its field null.
    tabLayout = root.findViewById(R.id.tab_layout);
    viewPager = root.findViewById(R.id.view_pager);
    setRootTag(root);
  }
}
