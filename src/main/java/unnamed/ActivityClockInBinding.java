/*
 * Abstract binding for the clock-in layout. The constructor finds each of its views once by id
 * under the root and keeps it in a public final field for the activity to use. It then registers
 * the binding on the root. The base constructor gets zero observed fields, so no data changes
 * drive updates here.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;

public abstract class ActivityClockInBinding extends ViewDataBinding {
  public final ImageView ivBack;
  public final RelativeLayout rlButton;
  public final LinearLayout llStatus;
  public final TextView tvTitle;
  public final TextView tvTime;
  public final ImageView ivIllustration;
  public final LinearLayout llNightTip;
  public final LinearLayout llMorningTip;
  public final TextView tvSlogan;
  public final LinearLayout llCenter;
  public final ImageView ivTipIcon;
  public final TextView tvDay;
  public final TextView tvYearMonth;
  public final TextView tvNickname;
  public final ImageView ivDoublePoint;
  public final RelativeLayout rlBonus;
  public final TextView tvCountdown;

  protected ActivityClockInBinding(DataBindingComponent component, View root) {
    // 0 is the number of observed local fields, so none are tracked by this binding.
    super(component, root, 0);
    // Each view is looked up by id in root; an id missing from the inflated layout leaves that
    // final field null.
    ivBack = root.findViewById(R.id.iv_back);
    rlButton = root.findViewById(R.id.rl_button);
    llStatus = root.findViewById(R.id.ll_status);
    tvTitle = root.findViewById(R.id.tv_title);
    tvTime = root.findViewById(R.id.tv_time);
    ivIllustration = root.findViewById(R.id.iv_illustration);
    llNightTip = root.findViewById(R.id.ll_night_tip);
    llMorningTip = root.findViewById(R.id.ll_morning_tip);
    tvSlogan = root.findViewById(R.id.tv_slogan);
    llCenter = root.findViewById(R.id.ll_center);
    ivTipIcon = root.findViewById(R.id.iv_tip_icon);
    tvDay = root.findViewById(R.id.tv_day);
    tvYearMonth = root.findViewById(R.id.tv_year_month);
    tvNickname = root.findViewById(R.id.tv_nickname);
    ivDoublePoint = root.findViewById(R.id.iv_double_point);
    rlBonus = root.findViewById(R.id.rl_bonus);
    tvCountdown = root.findViewById(R.id.tv_countdown);
    // Runs after all lookups and stores this binding as root's tag, so
    // DataBindingUtil.getBinding(root) can return it.
    setRootTag(root);
  }
}
