package app.ui.lib.common.textfield;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Each click calls the held layout's passwordVisibilityToggleRequested with false; the clicked view
 * is ignored.
 */
public class EndIconClickListener implements View.OnClickListener
{
    public final TextInputLayout layout;

    public EndIconClickListener(TextInputLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        layout.passwordVisibilityToggleRequested(false);
    }
}
