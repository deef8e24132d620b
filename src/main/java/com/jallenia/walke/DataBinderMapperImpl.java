/*
 * Maps this module's data-binding layouts to their binding classes. A layout resource id goes
 * through INTERNAL_LAYOUT_ID_LOOKUP to a small internal number. The switch in the single-view
 * getDataBinder then checks the root view's tag against the expected "layout/<name>_0" string and
 * builds the matching binding. getLayoutId runs the other way, from tag string to resource id,
 * through InnerLayoutIdLookup, and collectDependencies returns the two library mappers that cover
 * layouts outside this table. The two tables and the switch must list the same 27 layouts with the
 * same tags.
 */
package com.jallenia.walke;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.happy.walker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityChooseLoginBindingImpl;
import unnamed.ActivityClockInBindingImpl;
import unnamed.ActivityFeedbackBindingImpl;
import unnamed.ActivityFrontSplashBindingImpl;
import unnamed.ActivityGuaGuaBindingImpl;
import unnamed.ActivityGuideBindingImpl;
import unnamed.ActivityIdiomBindingImpl;
import unnamed.ActivityMainBindingImpl;
import unnamed.ActivityPersonalBindingImpl;
import unnamed.ActivityPhoneLoginBindingImpl;
import unnamed.ActivityRaceBindingImpl;
import unnamed.ActivityRaceRuleBindingImpl;
import unnamed.ActivitySettingBindingImpl;
import unnamed.ActivitySplashBindingImpl;
import unnamed.ActivitySportBindingImpl;
import unnamed.ActivitySportRecordBindingImpl;
import unnamed.ActivityThirdBindingImpl;
import unnamed.ActivityWithdrawBindingImpl;
import unnamed.ActivityWriteInvitecodeBindingImpl;
import unnamed.ActivityWxBindingImpl;
import unnamed.FragmentEarnGoldBindingImpl;
import unnamed.FragmentIdiomBindingImpl;
import unnamed.FragmentLuckyBindingImpl;
import unnamed.FragmentMainBindingImpl;
import unnamed.FragmentMyBindingImpl;
import unnamed.FragmentRaceBindingImpl;
import unnamed.IncludeSplashLayoutLoadingBindingImpl;

/**
 * All lookup state is static and filled once in static initialisers, so instances carry no fields
 * of their own and can be created freely.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for an unknown key. 0
   * therefore means "not one of this module's layouts", and every constant must stay distinct and
   * above 0.
   */
  private static final int LAYOUT_ACTIVITYCHOOSELOGIN = 1;

  private static final int LAYOUT_ACTIVITYCLOCKIN = 2;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 3;

  private static final int LAYOUT_ACTIVITYFRONTSPLASH = 4;

  private static final int LAYOUT_ACTIVITYGUAGUA = 5;

  private static final int LAYOUT_ACTIVITYGUIDE = 6;

  private static final int LAYOUT_ACTIVITYIDIOM = 7;

  private static final int LAYOUT_ACTIVITYMAIN = 8;

  private static final int LAYOUT_ACTIVITYPERSONAL = 9;

  private static final int LAYOUT_ACTIVITYPHONELOGIN = 10;

  private static final int LAYOUT_ACTIVITYRACE = 11;

  private static final int LAYOUT_ACTIVITYRACERULE = 12;

  private static final int LAYOUT_ACTIVITYSETTING = 13;

  private static final int LAYOUT_ACTIVITYSPLASH = 14;

  private static final int LAYOUT_ACTIVITYSPORT = 15;

  private static final int LAYOUT_ACTIVITYSPORTRECORD = 16;

  private static final int LAYOUT_ACTIVITYTHIRD = 17;

  private static final int LAYOUT_ACTIVITYWITHDRAW = 18;

  private static final int LAYOUT_ACTIVITYWRITEINVITECODE = 19;

  private static final int LAYOUT_ACTIVITYWX = 20;

  private static final int LAYOUT_FRAGMENTEARNGOLD = 21;

  private static final int LAYOUT_FRAGMENTIDIOM = 22;

  private static final int LAYOUT_FRAGMENTLUCKY = 23;

  private static final int LAYOUT_FRAGMENTMAIN = 24;

  private static final int LAYOUT_FRAGMENTMY = 25;

  private static final int LAYOUT_FRAGMENTRACE = 26;

  /**
   * Highest internal number. The 27 here matches the capacity hints below, which only size the
   * tables at the start and do not cap them.
   */
  private static final int LAYOUT_INCLUDESPLASHLAYOUTLOADING = 27;

  /**
   * Keyed by R.layout resource id and valued by the internal constants above; both getDataBinder
   * overloads read it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each row ties one resource id to its constant. A layout added here also needs a case in the
    // switch and an entry in InnerLayoutIdLookup; otherwise it resolves to a number no case
    // handles and falls through to the null return.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_login, LAYOUT_ACTIVITYCHOOSELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_clock_in, LAYOUT_ACTIVITYCLOCKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_front_splash, LAYOUT_ACTIVITYFRONTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guagua, LAYOUT_ACTIVITYGUAGUA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_idiom, LAYOUT_ACTIVITYIDIOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal, LAYOUT_ACTIVITYPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_login, LAYOUT_ACTIVITYPHONELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_race, LAYOUT_ACTIVITYRACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_race_rule, LAYOUT_ACTIVITYRACERULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sport, LAYOUT_ACTIVITYSPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sport_record, LAYOUT_ACTIVITYSPORTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_third, LAYOUT_ACTIVITYTHIRD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_withdraw, LAYOUT_ACTIVITYWITHDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_write_invitecode, LAYOUT_ACTIVITYWRITEINVITECODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wx, LAYOUT_ACTIVITYWX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_earn_gold, LAYOUT_FRAGMENTEARNGOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_idiom, LAYOUT_FRAGMENTIDIOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lucky, LAYOUT_FRAGMENTLUCKY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my, LAYOUT_FRAGMENTMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_race, LAYOUT_FRAGMENTRACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_splash_layout_loading, LAYOUT_INCLUDESPLASHLAYOUTLOADING);
  }

  /**
   * Builds the binding for a single inflated root view, or returns null when layoutId is not in
   * this mapper's table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked case: a layoutId equal to R.layout.activity_main gives 8 (LAYOUT_ACTIVITYMAIN). Any
    // id not put in the static block gives 0 and skips straight to the final return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be local, so views of other layouts are
      // never required to carry one here.
      final Object tag = view.getTag();
      // For a local layout a null tag is an error rather than a miss: it throws a
      // RuntimeException, whereas unknown layouts return null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Every case has the same shape: compare the tag, construct the binding on a match,
        // otherwise throw. No case falls through to the next.
        case  LAYOUT_ACTIVITYCHOOSELOGIN: {
          // The tag must match exactly, "_0" suffix included. Any other string, even another
          // layout's valid tag, ends in the IllegalArgumentException below, which names both the
          // layout and the tag received.
          if ("layout/activity_choose_login_0".equals(tag)) {
            return new ActivityChooseLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCLOCKIN: {
          if ("layout/activity_clock_in_0".equals(tag)) {
            return new ActivityClockInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_clock_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRONTSPLASH: {
          if ("layout/activity_front_splash_0".equals(tag)) {
            return new ActivityFrontSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_front_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUAGUA: {
          if ("layout/activity_guagua_0".equals(tag)) {
            return new ActivityGuaGuaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guagua is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDE: {
          if ("layout/activity_guide_0".equals(tag)) {
            return new ActivityGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIDIOM: {
          if ("layout/activity_idiom_0".equals(tag)) {
            return new ActivityIdiomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_idiom is invalid. Received: " + tag);
        }
        // Completing the trace above: internal number 8 lands here, and a root tagged
        // "layout/activity_main_0" yields a new ActivityMainBindingImpl built from component and
        // view.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONAL: {
          if ("layout/activity_personal_0".equals(tag)) {
            return new ActivityPersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONELOGIN: {
          if ("layout/activity_phone_login_0".equals(tag)) {
            return new ActivityPhoneLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRACE: {
          if ("layout/activity_race_0".equals(tag)) {
            return new ActivityRaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_race is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRACERULE: {
          if ("layout/activity_race_rule_0".equals(tag)) {
            return new ActivityRaceRuleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_race_rule is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPORT: {
          if ("layout/activity_sport_0".equals(tag)) {
            return new ActivitySportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sport is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPORTRECORD: {
          if ("layout/activity_sport_record_0".equals(tag)) {
            return new ActivitySportRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sport_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHIRD: {
          if ("layout/activity_third_0".equals(tag)) {
            return new ActivityThirdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_third is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWITHDRAW: {
          if ("layout/activity_withdraw_0".equals(tag)) {
            return new ActivityWithdrawBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_withdraw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWRITEINVITECODE: {
          if ("layout/activity_write_invitecode_0".equals(tag)) {
            return new ActivityWriteInvitecodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_write_invitecode is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWX: {
          if ("layout/activity_wx_0".equals(tag)) {
            return new ActivityWxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wx is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEARNGOLD: {
          if ("layout/fragment_earn_gold_0".equals(tag)) {
            return new FragmentEarnGoldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_earn_gold is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIDIOM: {
          if ("layout/fragment_idiom_0".equals(tag)) {
            return new FragmentIdiomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_idiom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLUCKY: {
          if ("layout/fragment_lucky_0".equals(tag)) {
            return new FragmentLuckyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lucky is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMY: {
          if ("layout/fragment_my_0".equals(tag)) {
            return new FragmentMyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRACE: {
          if ("layout/fragment_race_0".equals(tag)) {
            return new FragmentRaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_race is invalid. Received: " + tag);
        }
        // Last entry, internal number 27; another layout would take 28 with a case of the same
        // shape.
        case  LAYOUT_INCLUDESPLASHLAYOUTLOADING: {
          if ("layout/include_splash_layout_loading_0".equals(tag)) {
            return new IncludeSplashLayoutLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_splash_layout_loading is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, since each of the numbers 1 to 27 has a case that
    // either returns or throws.
    return null;
  }

  /**
   * Multi-root overload. After its checks it returns null for every input, as no layout in this
   * table has a multi-view case. Its only other outcome is to throw when the first view of a local
   * layout lacks a tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read; reading it would otherwise
    // throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the rest of the array is never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag to its resource id. Null and unknown tags both give 0, the same
   * "not mine" value the internal table uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_my_0" returns R.layout.fragment_my. Touching InnerLayoutIdLookup
    // here is what first loads that class and runs its static block, so the HashMap is built only
    // if a tag lookup is ever made.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null test, so a missing key cannot cause a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name. The table holds only id 0, so every other id yields
   * null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of the two libraries whose layouts are not in this table. Each call makes a
   * fresh instance of each one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two add calls that follow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding-variable id names. It has a single entry and, like InnerLayoutIdLookup, is
   * loaded only on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 maps to "_all", the name the data binding library uses for its catch-all property id.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Inverse of the tag strings checked in the switch. Each key must equal the string its matching
   * case compares against, or getLayoutId and getDataBinder will disagree for that layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Round trip: getLayoutId on this tag gives R.layout.activity_choose_login. Passing that id
      // to getDataBinder with a view carrying the same tag gives internal number 1 and an
      // ActivityChooseLoginBindingImpl.
      sKeys.put("layout/activity_choose_login_0", R.layout.activity_choose_login);
      sKeys.put("layout/activity_clock_in_0", R.layout.activity_clock_in);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_front_splash_0", R.layout.activity_front_splash);
      sKeys.put("layout/activity_guagua_0", R.layout.activity_guagua);
      sKeys.put("layout/activity_guide_0", R.layout.activity_guide);
      sKeys.put("layout/activity_idiom_0", R.layout.activity_idiom);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_personal_0", R.layout.activity_personal);
      sKeys.put("layout/activity_phone_login_0", R.layout.activity_phone_login);
      sKeys.put("layout/activity_race_0", R.layout.activity_race);
      sKeys.put("layout/activity_race_rule_0", R.layout.activity_race_rule);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_sport_0", R.layout.activity_sport);
      sKeys.put("layout/activity_sport_record_0", R.layout.activity_sport_record);
      sKeys.put("layout/activity_third_0", R.layout.activity_third);
      sKeys.put("layout/activity_withdraw_0", R.layout.activity_withdraw);
      sKeys.put("layout/activity_write_invitecode_0", R.layout.activity_write_invitecode);
      sKeys.put("layout/activity_wx_0", R.layout.activity_wx);
      sKeys.put("layout/fragment_earn_gold_0", R.layout.fragment_earn_gold);
      sKeys.put("layout/fragment_idiom_0", R.layout.fragment_idiom);
      sKeys.put("layout/fragment_lucky_0", R.layout.fragment_lucky);
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_my_0", R.layout.fragment_my);
      sKeys.put("layout/fragment_race_0", R.layout.fragment_race);
      // Final row; the map then holds 27 keys, one for each entry in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/include_splash_layout_loading_0", R.layout.include_splash_layout_loading);
    }
  }
}
