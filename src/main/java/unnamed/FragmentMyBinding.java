/*
 * Abstract binding that resolves 27 views from its root once in the constructor and then tags the
 * root; it observes zero fields. The views include the llNotLogin and llLogin containers, name,
 * invite-code and copy texts, income and join-count texts, a banner, two Switch toggles, eight
 * rlMine entry rows, an ad container and a few more containers.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;
import com.jallenia.walke.view.weight.CircleImageView;

public abstract class FragmentMyBinding extends ViewDataBinding {
  public final LinearLayout llVipTop;
  public final TextView tvLogin;
  public final RelativeLayout rlSetting;
  /**
   * CircleImageView is the app's own widget class, and the cast happens at this assignment, so a
   * different view class at this id throws ClassCastException.
   */
  public final CircleImageView ivHead;
  public final LinearLayout llNotLogin;
  public final LinearLayout llLogin;
  public final TextView tvUserName;
  public final TextView tvInviteCode;
  public final TextView tvCopy;
  public final TextView tvBeforeTotalIncome;
  public final TextView tvBeforeJoinNum;
  public final ImageView ivBanner;
  public final RelativeLayout rlFankui;
  /**
   * Nothing in this binding sets a listener or checked state on either Switch; callers must set
   * both.
   */
  public final Switch switchButton;
  public final Switch switchSoundButton;
  public final RelativeLayout rlMineInvite;
  public final RelativeLayout rlMineLung;
  public final RelativeLayout rlMineSport;
  public final RelativeLayout rlMineEarn;
  public final RelativeLayout rlMineLuck;
  public final RelativeLayout rlMineMoney;
  public final RelativeLayout rlMineMarry;
  public final RelativeLayout rlMineBazi;
  public final LinearLayout adContainer;
  public final RelativeLayout rlDoubleGold;
  public final LinearLayout ll;
  /**
   * Typed as RelativeLayout, unlike the LinearLayout containers beside it.
   */
  public final RelativeLayout llWithdraw;

  protected FragmentMyBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // Each id is looked up once here. An id absent from the inflated layout leaves its final field
    // null for the binding's lifetime.
    llVipTop = root.findViewById(R.id.ll_vip_top);
    tvLogin = root.findViewById(R.id.tv_login);
    rlSetting = root.findViewById(R.id.rl_setting);
    ivHead = root.findViewById(R.id.iv_head);
    llNotLogin = root.findViewById(R.id.ll_not_login);
    llLogin = root.findViewById(R.id.ll_login);
    tvUserName = root.findViewById(R.id.tv_user_name);
    tvInviteCode = root.findViewById(R.id.tv_invite_code);
    tvCopy = root.findViewById(R.id.tv_copy);
    tvBeforeTotalIncome = root.findViewById(R.id.tv_before_total_income);
    tvBeforeJoinNum = root.findViewById(R.id.tv_before_join_num);
    ivBanner = root.findViewById(R.id.iv_banner);
    rlFankui = root.findViewById(R.id.rl_fankui);
    switchButton = root.findViewById(R.id.switch_button);
    switchSoundButton = root.findViewById(R.id.switch_sound_button);
    rlMineInvite = root.findViewById(R.id.rl_mine_invite);
    rlMineLung = root.findViewById(R.id.rl_mine_lung);
    rlMineSport = root.findViewById(R.id.rl_mine_sport);
    rlMineEarn = root.findViewById(R.id.rl_mine_earn);
    rlMineLuck = root.findViewById(R.id.rl_mine_luck);
    rlMineMoney = root.findViewById(R.id.rl_mine_money);
    rlMineMarry = root.findViewById(R.id.rl_mine_marry);
    rlMineBazi = root.findViewById(R.id.rl_mine_bazi);
    adContainer = root.findViewById(R.id.ad_container);
    rlDoubleGold = root.findViewById(R.id.rl_double_gold);
    ll = root.findViewById(R.id.ll);
    llWithdraw = root.findViewById(R.id.ll_withdraw);
    setRootTag(root);
  }
}
