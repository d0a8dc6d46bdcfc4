/*
 * Stand-in for material-dialogs' MaterialDialog and MaterialDialog.Builder (0.9 API): a small
 * replacement written from this app's callers, not from the library. The served 0.9.6.0 needs the
 * old support library (android.support.v7.widget.RecyclerView), which no registry here serves.
 *
 * It hands on to AndroidX's AlertDialog: MaterialDialog is an androidx.appcompat.app.AlertDialog
 * whose title, content, buttons, custom view, item list, RecyclerView adapter or progress bar come
 * from the Builder. Button taps call the SingleButtonCallback set for that button with
 * (dialog, DialogAction) and then dismiss the dialog unless autoDismiss(false) was set; an item tap
 * calls the ListCallback and dismisses the same way. Views are built in code (no resources).
 *
 * Provided, as the app calls them: Builder(Context), title(int), content(int), positiveText(int),
 * negativeText(int), neutralText(int), onPositive/onNegative/onNeutral(SingleButtonCallback),
 * cancelable(boolean), cancelListener(OnCancelListener), autoDismiss(boolean),
 * customView(int, boolean), customView(View, boolean), items(Collection),
 * itemsCallback(ListCallback), adapter(RecyclerView.Adapter, RecyclerView.LayoutManager),
 * progress(boolean, int), titleColorAttr(int), contentColorAttr(int), backgroundColorAttr(int),
 * show(); MaterialDialog.getCustomView(), findViewById(int) (declared non-null for the Kotlin
 * callers) and everything an AlertDialog has (dismiss, isShowing, getButton...).
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AlertDialog {

    /** Called when one of the three buttons is tapped. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** Called when an entry of items(...) is tapped. */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final Builder builder;
    /** The custom view as given or inflated (not its scroll wrapper). */
    private final View customView;
    private TextView contentView;
    private final Integer titleColor;
    private final Integer contentColor;
    private final Integer itemColor;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // The dialog's themed context: the activity's theme with the alert dialog theme over it.
        Context context = getContext();
        Integer primaryText = resolveColor(context, android.R.attr.textColorPrimary);
        titleColor = firstNonNull(resolveColor(context, builder.titleColorAttr), primaryText);
        contentColor = resolveColor(context, builder.contentColorAttr);
        itemColor = firstNonNull(contentColor, primaryText);

        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }

        Integer background = resolveColor(context, builder.backgroundColorAttr);
        if (background != null && getWindow() != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(background);
            shape.setCornerRadius(dp(context, 4));
            int inset = dp(context, 16);
            getWindow().setBackgroundDrawable(new InsetDrawable(shape, inset, inset, inset, inset));
        }

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(dp(context, 24), dp(context, 20), dp(context, 24), dp(context, 8));
            if (titleColor != null) {
                title.setTextColor(titleColor);
            }
            setCustomTitle(title);
        }

        List<View> body = new ArrayList<>();

        if (builder.progress) {
            // A spinner or bar with the content text beside it.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(context, 24), dp(context, 16), dp(context, 24), dp(context, 16));
            ProgressBar bar;
            if (builder.progressIndeterminate) {
                bar = new ProgressBar(context);
                bar.setIndeterminate(true);
                row.addView(bar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
            } else {
                bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(builder.progressMax);
                row.addView(bar, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            if (builder.content != null) {
                contentView = new TextView(context);
                contentView.setText(builder.content);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                contentView.setPadding(dp(context, 16), 0, 0, 0);
                row.addView(contentView);
            }
            body.add(row);
        } else if (builder.content != null) {
            // AlertDialog's own message area scrolls long texts; its TextView is coloured in
            // onCreate.
            setMessage(builder.content);
        }

        if (builder.customView != null) {
            customView = builder.customView;
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.setFillViewport(true);
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                scroll.addView(customView);
                body.add(scroll);
            } else {
                body.add(customView);
            }
        } else {
            customView = null;
        }

        if (builder.items != null) {
            ListView list = new ListView(context);
            list.setAdapter(new ItemsAdapter(builder.items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (builder.listCallback != null) {
                    builder.listCallback.onSelection(this, view, position,
                            builder.items.get(position));
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            });
            body.add(list);
        }

        if (builder.adapter != null) {
            RecyclerView recycler = new RecyclerView(context);
            recycler.setLayoutManager(builder.layoutManager);
            recycler.setAdapter(builder.adapter);
            body.add(recycler);
        }

        if (body.size() == 1) {
            setView(detached(body.get(0)));
        } else if (body.size() > 1) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            for (View view : body) {
                column.addView(detached(view));
            }
            setView(column);
        }

        // The listeners are replaced in onCreate, where the buttons exist; a null listener here
        // only makes AlertDialog show the button.
        if (builder.positiveText != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, builder.positiveText,
                    (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeText,
                    (DialogInterface.OnClickListener) null);
        }
        if (builder.neutralText != null) {
            setButton(DialogInterface.BUTTON_NEUTRAL, builder.neutralText,
                    (DialogInterface.OnClickListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog's own button handler always dismisses; ours calls the callback and dismisses
        // only with autoDismiss.
        for (DialogAction action : DialogAction.values()) {
            Button button = getButton(action.which);
            if (button != null) {
                button.setOnClickListener(v -> onButton(action));
            }
        }
        if (contentColor != null) {
            TextView message = contentView != null ? contentView
                    : (TextView) findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(contentColor);
            }
        }
    }

    private void onButton(DialogAction action) {
        SingleButtonCallback callback;
        switch (action) {
            case POSITIVE:
                callback = builder.onPositive;
                break;
            case NEGATIVE:
                callback = builder.onNegative;
                break;
            default:
                callback = builder.onNeutral;
                break;
        }
        if (callback != null) {
            callback.onClick(this, action);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /**
     * The dialog's view with this id, as Dialog finds it. Declared non-null because the app's
     * Kotlin callers use the result without a null check (AppCompatDialog's own declaration is
     * nullable); an id that is not in the dialog still gives null.
     */
    @NonNull
    @Override
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /** The view given to customView(...), or inflated from its layout; null without one. */
    public final View getCustomView() {
        return customView;
    }

    private static Integer firstNonNull(Integer first, Integer second) {
        return first != null ? first : second;
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** The colour a theme attribute points at, or null when it is unset or not a colour. */
    static Integer resolveColor(Context context, int attr) {
        if (attr == 0) {
            return null;
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            try {
                return ContextCompat.getColor(context, value.resourceId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /** One plain text row per entry of items(...). */
    private final class ItemsAdapter extends BaseAdapter {
        private final List<CharSequence> items;

        ItemsAdapter(List<CharSequence> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : null;
            if (row == null) {
                Context context = parent.getContext();
                row = new TextView(context);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinHeight(dp(context, 48));
                row.setPadding(dp(context, 24), dp(context, 8), dp(context, 24), dp(context, 8));
                if (itemColor != null) {
                    row.setTextColor(itemColor);
                }
            }
            row.setText(items.get(position));
            return row;
        }
    }

    /** Collects the dialog's parts; show() builds the MaterialDialog and shows it. */
    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        SingleButtonCallback onNeutral;
        boolean cancelable = true;
        DialogInterface.OnCancelListener cancelListener;
        boolean autoDismiss = true;
        View customView;
        boolean wrapInScrollView;
        List<CharSequence> items;
        ListCallback listCallback;
        RecyclerView.Adapter<?> adapter;
        RecyclerView.LayoutManager layoutManager;
        boolean progress;
        boolean progressIndeterminate;
        int progressMax;
        int titleColorAttr;
        int contentColorAttr;
        int backgroundColorAttr;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            this.content = context.getText(contentRes);
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            this.neutralText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        /** False keeps the dialog open on back and outside taps. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** True (the default) dismisses the dialog after a button or item callback has run. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            // Inflated against a throwaway parent so the layout's own LayoutParams are kept.
            FrameLayout parent = new FrameLayout(context);
            View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            return customView(view, wrapInScrollView);
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Each entry is shown as its CharSequence, or its toString() otherwise. */
        public Builder items(Collection<?> collection) {
            List<CharSequence> list = new ArrayList<>();
            for (Object item : collection) {
                list.add(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
            }
            this.items = list;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter,
                RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        /** A spinner (indeterminate) or a bar up to max, shown with the content text. */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        /** A theme attribute holding the title colour. */
        public Builder titleColorAttr(int attr) {
            this.titleColorAttr = attr;
            return this;
        }

        /** A theme attribute holding the content (and item) text colour. */
        public Builder contentColorAttr(int attr) {
            this.contentColorAttr = attr;
            return this;
        }

        /** A theme attribute holding the dialog's background colour. */
        public Builder backgroundColorAttr(int attr) {
            this.backgroundColorAttr = attr;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
