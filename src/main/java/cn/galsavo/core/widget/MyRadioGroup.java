/*
 * Keeps at most one RadioButton checked in a vertical LinearLayout whose buttons may sit inside
 * nested layouts. Every child that goes through addView is searched by watch, which hooks each
 * RadioButton it finds. When a button becomes checked, uncheckOthers walks the whole tree and
 * clears every other button, and then the listener is told the new id. mUpdating is the shared
 * flag that keeps those nested changes from re-entering the handler.
 */
package cn.galsavo.core.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside nested layouts: checking one unchecks the others and
 * reports the checked button's id.
 */
public class MyRadioGroup extends LinearLayout {
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * True only while uncheckOthers runs, so the check changes it causes are ignored by the button
     * listeners.
     */
    private boolean mUpdating;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    public MyRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ViewGroup's other addView overloads, and layout inflation, all end in this
        // three-argument form, so buttons are hooked whichever way a child is added.
        watch(child);
    }

    private void watch(View view) {
        // This replaces any listener a button already had. A nested layout is searched only as it
        // stands when it is added, so buttons put into it later are not hooked.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Unchecks are ignored, so the listener hears only which button became
                    // checked, never which was cleared.
                    if (!isChecked || mUpdating) {
                        return;
                    }
                    mUpdating = true;
                    uncheckOthers(MyRadioGroup.this, button);
                    mUpdating = false;
                    if (mOnCheckedChangeListener != null) {
                        // A button without an id reports View.NO_ID, which is -1.
                        mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, button.getId());
                    }
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        // The newly checked button is skipped by identity. Every other button is set to false,
        // whether or not it was checked.
        if (view instanceof RadioButton && view != checked) {
            ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                uncheckOthers(((ViewGroup) view).getChildAt(i), checked);
            }
        }
    }
}
