/*
 * Abstract binding that resolves 14 views from its root once. They are a header and tip, a gold
 * text, a progress bar with progress, remaining and points texts, a RecyclerView, four option
 * texts, a feed-ad container and a reward image. It observes zero fields, and the root is tagged
 * after the lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.happy.walker.R;

public abstract class FragmentIdiomBinding extends ViewDataBinding {
  public final ImageView ivHeader;
  public final TextView tvTip;
  public final TextView tvGold;
  public final ProgressBar pbProgress;
  public final TextView tvProgress;
  public final TextView tvRemaining;
  public final TextView tvPoints;
  public final RecyclerView rvIdiom;
  /**
   * The four option texts are separate fields, so code that handles options by index must map each
   * index to its field itself.
   */
  public final TextView tvOption1;
  public final TextView tvOption2;
  public final TextView tvOption3;
  public final TextView tvOption4;
  public final LinearLayout llFeedAd;
  public final ImageView btnReward;

  protected FragmentIdiomBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    ivHeader = root.findViewById(R.id.iv_header);
    tvTip = root.findViewById(R.id.tv_tip);
    tvGold = root.findViewById(R.id.tv_gold);
    pbProgress = root.findViewById(R.id.pb_progress);
    tvProgress = root.findViewById(R.id.tv_progress);
    tvRemaining = root.findViewById(R.id.tv_remaining);
    tvPoints = root.findViewById(R.id.tv_points);
    rvIdiom = root.findViewById(R.id.rv_idiom);
    tvOption1 = root.findViewById(R.id.tv_option1);
    tvOption2 = root.findViewById(R.id.tv_option2);
    tvOption3 = root.findViewById(R.id.tv_option3);
    tvOption4 = root.findViewById(R.id.tv_option4);
    llFeedAd = root.findViewById(R.id.ll_feed_ad);
    btnReward = root.findViewById(R.id.btn_reward);
    setRootTag(root);
  }
}
