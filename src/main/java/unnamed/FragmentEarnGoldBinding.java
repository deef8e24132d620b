/*
 * Abstract binding that resolves 25 views from its root once, in the constructor. They are header
 * images, a scroll view, gold and money texts, a withdraw icon, task and sign-in containers, seven
 * sign-in items and an ad container. It observes zero fields and tags the root only after all
 * lookups, so a binding fetched through the root already has its views set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;

public abstract class FragmentEarnGoldBinding extends ViewDataBinding {
  public final ImageView ivHeader1;
  public final ImageView ivHeader2;
  public final ImageView ivHeader3;
  public final ScrollView scrollView;
  public final TextView tvTotalGold;
  public final TextView tvMoney;
  public final ImageView ivWithdraw;
  public final LinearLayout llDayTask;
  public final LinearLayout llSign;
  public final TextView tvTotalSignDay;
  /**
   * The seven sign-in items are typed as plain View, so callers must cast them or search inside
   * them for child views.
   */
  public final View signItem1;
  public final View signItem2;
  public final View signItem3;
  public final View signItem4;
  public final View signItem5;
  public final View signItem6;
  public final View signItem7;
  public final RelativeLayout rlTop;
  public final LinearLayout llMotion;
  /**
   * Typed as TextView, unlike the LinearLayout containers around it.
   */
  public final TextView llMotionText;
  public final RelativeLayout rlDataDetail;
  public final LinearLayout llTask;
  public final LinearLayout llTaskNew;
  public final LinearLayout llTaskHide;
  public final LinearLayout llAdContent;

  protected FragmentEarnGoldBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // Each generic findViewById call casts at assignment. An id missing from the layout leaves its
    // final field null for good.
    ivHeader1 = root.findViewById(R.id.iv_header1);
    ivHeader2 = root.findViewById(R.id.iv_header2);
    ivHeader3 = root.findViewById(R.id.iv_header3);
    scrollView = root.findViewById(R.id.scrollView);
    tvTotalGold = root.findViewById(R.id.tv_total_gold);
    tvMoney = root.findViewById(R.id.tv_money);
    ivWithdraw = root.findViewById(R.id.iv_withdraw);
    llDayTask = root.findViewById(R.id.ll_day_task);
    llSign = root.findViewById(R.id.ll_sign);
    tvTotalSignDay = root.findViewById(R.id.tv_total_sign_day);
    signItem1 = root.findViewById(R.id.sign_item1);
    signItem2 = root.findViewById(R.id.sign_item2);
    signItem3 = root.findViewById(R.id.sign_item3);
    signItem4 = root.findViewById(R.id.sign_item4);
    signItem5 = root.findViewById(R.id.sign_item5);
    signItem6 = root.findViewById(R.id.sign_item6);
    signItem7 = root.findViewById(R.id.sign_item7);
    rlTop = root.findViewById(R.id.rl_top);
    llMotion = root.findViewById(R.id.ll_motion);
    llMotionText = root.findViewById(R.id.ll_motion_text);
    rlDataDetail = root.findViewById(R.id.rl_data_detail);
    llTask = root.findViewById(R.id.ll_task);
    llTaskNew = root.findViewById(R.id.ll_task_new);
    llTaskHide = root.findViewById(R.id.ll_task_hide);
    llAdContent = root.findViewById(R.id.ll_ad_content);
    setRootTag(root);
  }
}
