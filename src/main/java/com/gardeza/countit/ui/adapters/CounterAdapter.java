/*
 * Backs a draggable RecyclerView of counters, where each row shows a counter's title, value and
 * colours and has minus and plus areas that change the value in place. A tap applies the counter's
 * own step, while a long press opens a picker for a custom step; either path may first ask for a
 * description, and then doAction changes the Counter, refreshes the row, stores the change through
 * CounterManager and calls ActivityUtils.updateWidget. Selection mode, started and stopped by the
 * caller, tracks counter ids in mSelectedIds and turns off the value controls on every bind. Row
 * taps, long presses and drag moves go to the ItemClickListener.
 */
package com.gardeza.countit.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.gardeza.commons.Log;
import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.FormatUtils;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.countit.ui.components.RippleView;
import com.gardeza.countit.util.Utils;
import com.gardeza.iap.v2.InAppPurchaseModule;
import com.gardeza.iap.v2.viewmodel.ProductStateViewModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CounterAdapter extends RecyclerView.Adapter<AbstractDraggableItemViewHolder>
		implements DraggableItemAdapter<AbstractDraggableItemViewHolder> {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Counter> mData;
	private CounterManager mCounterManager;
	private boolean mAllowLongPress;
	private boolean mSelecting;
	/**
	 * Label passed to FormatUtils.formatCounterValue when building each row's value text.
	 */
	private String maxOfText;
	/**
	 * Holds counter ids, not adapter positions, so a selection survives reordering and rebinding.
	 */
	private List<Integer> mSelectedIds;
    private ItemClickListener listener;
	/**
	 * Checked at decimal entry: without the "counter_limits" product, a decimal custom step is
	 * refused.
	 */
	private ProductStateViewModel limitsAndDecimalsViewModel;

	public CounterAdapter(Context context, boolean allowLongClick, ItemClickListener listener) {
        limitsAndDecimalsViewModel = InAppPurchaseModule.createProductViewModel("counter_limits");
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCounterManager = CounterManager.getInstance(context);
		mSelectedIds = new ArrayList<Integer>();
		maxOfText = context.getString(R.string.max_of);
		mSelecting = false;
		mAllowLongPress = allowLongClick;
		this.listener = listener;
		// Stable ids work because getItemId returns each counter's id.
		setHasStableIds(true);
	}

	public void startSelectMode() {
		mSelecting = true;
		mSelectedIds.clear();
		notifyDataSetChanged();
	}

	public void stopSelectMode() {
		mSelecting = false;
		mSelectedIds.clear();
		notifyDataSetChanged();
	}

	public void setSelected(int counterId, int position) {
		if (mSelectedIds.contains(counterId)) {
			// The cast makes this remove(Object), so it removes the id itself; with a plain int,
			// List.remove would treat it as an index.
			mSelectedIds.remove((Integer) counterId);
		} else {
			mSelectedIds.add(counterId);
		}
		notifyItemChanged(position);
	}

	public void toggleSelectAll() {
		// Compares only sizes: with 3 counters and 3 selected ids, everything is cleared; with 2
		// of 3 selected, the missing id is added.
		if (hasAllSelected()) {
			mSelectedIds.clear();
		} else {
			for (Counter counter : mData) {
				if (!mSelectedIds.contains(counter.getId())) {
					mSelectedIds.add(counter.getId());
				}
			}
		}
		notifyDataSetChanged();
	}

	public boolean hasAllSelected() {
		// When there is no data and no selection, both sizes are 0, so this returns true.
		return mSelectedIds != null && mData != null && mSelectedIds.size() == mData.size();
	}

	public List<Counter> getSelection() {
		List<Counter> selection = new ArrayList<>();
		// Walks mData, so the result follows list order and not the order in which counters were
		// selected.
		for (Counter counter : mData) {
			if (mSelectedIds.contains(counter.getId())) {
				selection.add(counter);
			}
		}
		return selection;
	}

	public boolean isSelectionMode() {
		return mSelecting;
	}

	public void setData(List<Counter> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public List<Counter> getData() {
		return mData;
	}

	public boolean hasSelection() {
		return mSelectedIds != null && !mSelectedIds.isEmpty();
	}

	public void updateCounterValue(int id, double value) {
		// Only the first counter with a matching id is updated, and the whole list is redrawn.
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getId() == id) {
				mData.get(i).setCurrent(value);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public AbstractDraggableItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_counter, parent, false));
	}

	@Override
	public void onBindViewHolder(AbstractDraggableItemViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {
			final ViewHolder vh = (ViewHolder) holder;
			// Positions map one-to-one onto mData, so this returns position unchanged.
			int counterPos = getTranslatedPosition(position);
			vh.bindView(mData.get(counterPos), position);
		}
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public long getItemId(int position) {
		return mData.get(getTranslatedPosition(position)).getId();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean onCheckCanStartDrag(AbstractDraggableItemViewHolder holder, int position, int x, int y) {
		return holder instanceof ViewHolder;
	}

	@Override
	public ItemDraggableRange onGetItemDraggableRange(AbstractDraggableItemViewHolder holder, int position) {
		// Every row can be dropped anywhere in the list, from 0 to the last index.
		return new ItemDraggableRange(0, mData.size() - 1);
	}

	@Override
	public void onMoveItem(int fromPosition, int toPosition) {
		if (fromPosition == toPosition) {
			return;
		}
        // The adapter does not reorder mData itself; the listener receives both counters and must
        // supply the new order, for example through setData.
        listener.onMoveItem(mData.get(getTranslatedPosition(fromPosition)),
                mData.get(getTranslatedPosition(toPosition)));
	}

	@Override
	public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
		return true;
	}

	@Override
	public void onItemDragStarted(int position) {
	}

	@Override
	public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
	}

	private int getTranslatedPosition(int position) {
		return position;
	}

	class ViewHolder extends AbstractDraggableItemViewHolder implements
			RippleView.OnRippleListener, View.OnClickListener {

		@BindView(R.id.tv_title) TextView tvTitle;
		@BindView(R.id.tv_value) TextView tvValue;
		@BindView(R.id.rv_decrement) RippleView rvDecrement;
		@BindView(R.id.rv_increment) RippleView rvIncrement;
		@BindView(R.id.rv_content) RippleView rvContent;
		@BindView(R.id.iv_decrement) ImageView ivDecrement;
		@BindView(R.id.iv_increment) ImageView ivIncrement;

		/**
		 * Adapter position from the last bindView, passed to the listener and to
		 * notifyItemChanged.
		 */
		private int position;
		private Counter counter;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			rvContent.setOnRippleListener(this);
			rvDecrement.setOnRippleListener(this);
			rvDecrement.setOnClickListener(this);
			rvIncrement.setOnRippleListener(this);
			rvIncrement.setOnClickListener(this);
		}

		void bindView(Counter counter, int position) {
			this.position = position;
			this.counter = counter;

			ColorStateList textColor;
			// A counter colour of transparent or white falls back to white; any other colour
			// becomes the row background.
			int backgroundColor = Color.WHITE;
			if (this.counter.getColor() != Color.TRANSPARENT && this.counter.getColor() != Color.WHITE) {
				backgroundColor = this.counter.getColor();
			}
			// The brightness of the background picks light or dark variants of the text colour and
			// icons below.
			boolean isColorDark = Utils.INSTANCE.isPerceivedDark(backgroundColor);
			rvContent.setSelected(mSelectedIds.contains(this.counter.getId()));
			itemView.setBackgroundColor(backgroundColor);
			tvTitle.setText(this.counter.getTitle());
			// Counters with a recurrence get ic_recurrence_empty on the left and a light or dark
			// recurrence icon on the right; without one, both sides are empty.
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(
					TextUtils.isEmpty(this.counter.getRecurrence()) ? 0 : R.drawable.ic_recurrence_empty,
					0,
					TextUtils.isEmpty(this.counter.getRecurrence())
							? 0
							: isColorDark ? R.drawable.ic_recurrence_light_16dp : R.drawable.ic_recurrence_dark_16dp,
					0);
			tvValue.setText(FormatUtils.formatCounterValue(this.counter, maxOfText));
			textColor = Utils.INSTANCE.buildTextColor(mContext, isColorDark);
			tvTitle.setTextColor(textColor);
			tvValue.setTextColor(textColor);
			ivDecrement.setImageResource(
					isColorDark ? R.drawable.ic_decrement_white_24dp : R.drawable.ic_decrement_dark_24dp);
			ivIncrement.setImageResource(
					isColorDark ? R.drawable.ic_increment_white_24dp : R.drawable.ic_increment_dark_24dp);
			// In selection mode the minus and plus areas accept neither taps nor long presses, so
			// selecting cannot change values.
			rvDecrement.setClickable(!mSelecting);
			rvDecrement.setLongClickEnabled(!mSelecting);
			rvIncrement.setClickable(!mSelecting);
			rvIncrement.setLongClickEnabled(!mSelecting);
			// Long press on the row body needs both selection mode off and the adapter's
			// allowLongClick flag.
			rvContent.setLongClickEnabled(!mSelecting && mAllowLongPress);
			rvContent.setRippleType(mSelecting
					? RippleView.RippleType.RECTANGLE
					: RippleView.RippleType.SIMPLE);
			rvContent.setRippleContent(mSelecting);
		}

		@Override
		public void onClick(View view) {
            // A plain tap on either side uses the counter's own step size; only the id decides
            // between increment and decrement.
            requestDescription(view.getId() == R.id.rv_increment, counter.getIncrement());
		}

		@Override
		public void onComplete(RippleView rippleView) {
			// Only the row body reports a completed ripple as an item click; the minus and plus
			// areas act through onClick.
			if (rippleView.getId() == R.id.rv_content) {
				listener.onItemClick(counter, position);
			}
		}

		@Override
		public void onLongClick(RippleView rippleView) {
			if (rippleView.getId() == R.id.rv_content) {
				listener.onItemLongClick(counter, position);
			} else {
				// Any long press not on the row body came from the minus or plus area, so anything
				// other than the plus id means decrement.
				final boolean isIncrement = rippleView.getId() == R.id.rv_increment;
				MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
				builder.title(isIncrement ? R.string.increment_by : R.string.decrement_by)
						.customView(R.layout.dialog_value_picker, false)
						.cancelable(true)
						.positiveText(R.string.ok)
						.negativeText(R.string.cancel)
						.autoDismiss(true)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								EditText etValue = dialog.findViewById(R.id.et_value);
								// Empty input, or input that is no number such as "." or "-",
								// closes the dialog without changing the counter.
								if (TextUtils.isEmpty(etValue.getText())) {
									return;
								}

								double newValue;
								try {
									newValue = Double.parseDouble(etValue.getText().toString());
								} catch (NumberFormatException e) {
									return;
								}
								// Without the product, a value such as 2.5 opens the decimal
								// dialog and the counter stays unchanged, while 3 is applied;
								// mContext must be an AppCompatActivity for this cast.
								if (!limitsAndDecimalsViewModel.hasProductNow() && Utils.INSTANCE.isDecimal(newValue)) {
									Utils.INSTANCE.showDecimalDialog((AppCompatActivity) mContext);
								} else {
								    requestDescription(isIncrement, newValue);
								}
							}
						})
						.show();
			}
		}

        private void requestDescription(final boolean isIncrement, final double change) {
            // When the counter asks for a description, Done passes the typed text (possibly
            // empty), Skip passes null, and Cancel closes without changing the counter.
            if (counter.getRequestDescription()) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.description_dialog_title)
                        .customView(R.layout.dialog_description, false)
                        .cancelable(true)
                        .positiveText(R.string.done)
                        .neutralText(R.string.skip)
                        .negativeText(R.string.cancel)
                        .autoDismiss(true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EditText etDescription = dialog.findViewById(R.id.et_description);
                                doAction(isIncrement, change, etDescription.getText().toString());
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                doAction(isIncrement, change, null);
                            }
                        })
                        .show();
            } else {
                doAction(isIncrement, change, null);
            }
        }

        private void doAction(boolean isIncrement, double change, String description) {
            boolean shouldVibrate = PreferencesManager.getPreferenceValue(R.string.settings_vibrate, mContext);
            boolean limitReached = false;
            LogEvent.EventType eventType;
            if (isIncrement) {
                // BigDecimal.valueOf adds the decimal forms of both doubles, so 0.1 + 0.2 gives
                // 0.3 rather than 0.30000000000000004.
                double newValue = BigDecimal.valueOf(counter.getCurrent()).add(BigDecimal.valueOf(change)).doubleValue();
                Log.d(this, "increment current="
                        + counter.getCurrent() + ";increment=" + change + ";value="
                        + newValue + ";description="
                        + description);

                // The limit applies only to increments: current 9, step 2 and limit 10 give 11 >
                // 10, so the value is clamped to 10 and limitReached is set.
                limitReached = counter.getHasLimit() && newValue > counter.getLimit();
                if (limitReached) {
                    counter.setCurrent(counter.getLimit());
                } else {
                    counter.setCurrent(newValue);
                }
                eventType = LogEvent.EventType.INCREMENT;
            } else {
                Log.d(this, "decrement current="
                        + counter.getCurrent() + ";increment=" + change
                        + ";description=" + description);
                // Decrement uses the same decimal arithmetic but is never clamped, so the value
                // can fall below zero.
                counter.setCurrent(BigDecimal.valueOf(counter.getCurrent()).subtract(BigDecimal.valueOf(change)).doubleValue());
                eventType = LogEvent.EventType.DECREMENT;
            }

            counter.setTimestamp(System.currentTimeMillis());

            // On reaching the limit, the vibration setting chooses between vibrate(true) and a
            // toast; otherwise the device vibrates with false only when the setting is on.
            if (limitReached) {
                if (shouldVibrate) {
                    Utils.INSTANCE.vibrate(mContext, true);
                } else {
                    Toast.makeText(mContext, R.string.counter_limit_reached, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (shouldVibrate) {
                    Utils.INSTANCE.vibrate(mContext, false);
                }
            }

            // The row is redrawn from the changed Counter before the manager stores it, with
            // limitReached, the event type and the description passed along.
            notifyItemChanged(position);
            mCounterManager.updateCounter(counter, limitReached, eventType, description, false, false);
            ActivityUtils.updateWidget(mContext);
        }
	}

	/**
	 * Implemented by the screen that owns the list; the adapter calls it for row taps, row long
	 * presses and drag moves.
	 */
	public interface ItemClickListener {
		abstract void onItemClick(Counter counter, int position);

		abstract void onItemLongClick(Counter counter, int position);

		abstract void onMoveItem(Counter fromCounter, Counter toCounter);
	}
}
