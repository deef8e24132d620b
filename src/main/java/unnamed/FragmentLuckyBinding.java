/*
 * Abstract binding that resolves seven views from its root once: a scroll view, a MyTextView, a
 * rule image, a progress text with a ProgressBar, tvDuihuan, and luck. It observes zero fields and
 * tags the root after the lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;
import com.jallenia.walke.view.weight.MyTextView;

public abstract class FragmentLuckyBinding extends ViewDataBinding {
  public final ScrollView scrollView;
  public final MyTextView tvLuckPeople;
  public final ImageView ivRule;
  public final TextView tvProgress;
  public final ProgressBar pbMotionProcess;
  public final TextView tvDuihuan;
  /**
   * Declared as plain View, so code that needs a specific widget here must cast it.
   */
  public final View luck;

  protected FragmentLuckyBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    scrollView = root.findViewById(R.id.scrollView);
    tvLuckPeople = root.findViewById(R.id.tv_luck_people);
    ivRule = root.findViewById(R.id.iv_rule);
    tvProgress = root.findViewById(R.id.tv_progress);
    pbMotionProcess = root.findViewById(R.id.pb_motion_process);
    tvDuihuan = root.findViewById(R.id.tv_duihuan);
    luck = root.findViewById(R.id.luck);
    setRootTag(root);
  }
}
