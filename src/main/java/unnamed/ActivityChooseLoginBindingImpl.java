/*
 * Concrete choose-login binding that completes the ViewDataBinding contract with no-op members: it
 * has no variables, no observed fields and nothing to bind.
 */
package unnamed;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityChooseLoginBindingImpl extends ActivityChooseLoginBinding {
  public ActivityChooseLoginBindingImpl(DataBindingComponent component, View root) {
    super(component, root);
  }

  @Override protected boolean onFieldChange(int id, Object object, int fieldId) { return false; }
  /**
   * Returns false for every variable id, which tells the caller this layout does not handle the
   * variable.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected void executeBindings() {}
  @Override public void invalidateAll() {}
  @Override public boolean hasPendingBindings() { return false; }
}
