/*
 * Abstract binding holding six views from its root: a back icon, distance, hour, minute and
 * calorie texts, and a LineChartView. The views are looked up once in the constructor, zero
 * observable fields are tracked, and the root is tagged after the lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.happy.walker.R;
import com.jallenia.walke.view.weight.LineChartView;

public abstract class ActivitySportRecordBinding extends ViewDataBinding {
  public final ImageView ivBack;
  public final TextView tvDistance;
  public final TextView tvHour;
  public final TextView tvMinute;
  public final TextView tvCalories;
  public final LineChartView scrollChart;

  protected ActivitySportRecordBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // findViewById yields null when the inflated layout lacks an id, and the final field then
    // keeps that null for the binding's whole life.
    ivBack = root.findViewById(R.id.iv_back);
    tvDistance = root.findViewById(R.id.tv_distance);
    tvHour = root.findViewById(R.id.tv_hour);
    tvMinute = root.findViewById(R.id.tv_minute);
    tvCalories = root.findViewById(R.id.tv_calories);
    scrollChart = root.findViewById(R.id.scroll_chart);
    setRootTag(root);
  }
}
