package com.lordevo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start screens the way the app does and read what they show. */
final class Screens {

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setClass points the intent at the activity, so callers can pass a bare Intent. setup()
        // takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(activity, intent.setClass(RuntimeEnvironment.getApplication(), activity)).setup().get();
    }

    /** Follows the activity's last start: builds the started screen from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the started intent in the message when the last start was some other screen.
        if (!expected.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The row at position, bound by the list's own adapter. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Uses view type 0 and a fresh holder that is never attached to the list, so rows can be
        // read without a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, String tag) {
        // Throws a NullPointerException when no view carries the tag.
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }
}
