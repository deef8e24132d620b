/*
 * Binding for a layout whose root view is itself a ProgressBar, exposed as progressBar. It binds
 * no variables, so every binding override is a no-op or returns false.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class IncludeSplashLayoutLoadingBindingImpl extends ViewDataBinding {
  public final ProgressBar progressBar;

  public IncludeSplashLayoutLoadingBindingImpl(DataBindingComponent component, View root) {
    // The 0 tells ViewDataBinding that this binding observes no local fields, which is why
    // onFieldChange can always return false.
    super(component, root, 0);
    // The root is cast directly, so inflating a layout whose root is not a ProgressBar throws
    // ClassCastException here.
    progressBar = (ProgressBar) root;
    setRootTag(root);
  }

  @Override protected boolean onFieldChange(int id, Object object, int fieldId) { return false; }
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected void executeBindings() {}
  @Override public void invalidateAll() {}
  @Override public boolean hasPendingBindings() { return false; }
}
