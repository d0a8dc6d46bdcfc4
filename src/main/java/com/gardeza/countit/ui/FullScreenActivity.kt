/*
 * Shows one counter full screen and lets the user change it with buttons, the volume keys or a
 * dialog that sets a custom step. Each change goes through requestDescription, which may ask for a
 * note, and then doAction. doAction computes the new value, caps an increase at the limit, signals
 * with a vibration or a toast, saves through CounterManager, refreshes the widget and redraws the
 * value. The counter is reloaded from CounterManager on resume, and on each "action_updated"
 * broadcast while the activity is started. Which buttons show is kept per counter as three display
 * options, read when the menu is prepared and saved when a menu item is toggled.
 */
package com.gardeza.countit.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.gardeza.commons.objects.Counter
import com.gardeza.commons.utils.FormatUtils
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.R
import com.gardeza.countit.database.LogEvent
import com.gardeza.countit.databinding.ActivityFullScreenBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getBaseMaterialDialog
import com.gardeza.countit.util.getParcelableCompat
import com.gardeza.iap.v2.InAppPurchaseModule
import java.math.BigDecimal
import timber.log.Timber

class FullScreenActivity : BaseActivityV2() {

   companion object {
      /**
       * Key under which newIntent stores the Counter and onCreate reads it back.
       */
      private const val EXTRA_COUNTER = "EXTRA_COUNTER"

      @JvmStatic
      fun newIntent(context: Context, counter: Counter): Intent {
         return Intent(context, FullScreenActivity::class.java)
               .putExtra(EXTRA_COUNTER, counter)
      }
   }

   /**
    * Registered in onStart and unregistered in onStop, so it reacts only while the activity is
    * started. It fetches the counter again by id and redraws, keeping the screen in step with
    * changes saved elsewhere.
    */
   private val broadcastReceiver = object : BroadcastReceiver() {
      override fun onReceive(conter: Context, intent: Intent) {
         Timber.d("action update")
         when (intent.action) {
            "action_updated" -> {
               intent.getIntExtra("extra_id", -1)
               intent.getDoubleExtra("extra_current", -1.0)
               val counterManager = CounterManager.getInstance(applicationContext)
               counter = counterManager.getCounter(counter.id)
               updateValue()
            }
         }
      }
   }
   private val intentFilter = IntentFilter("action_updated")

   private val binding by lazy { ActivityFullScreenBinding.inflate(layoutInflater) }

   /**
    * Set in onCreate from the intent extra and replaced by a fresh copy in onResume and on
    * broadcast. Every action changes this object before handing it to CounterManager.
    */
   private lateinit var counter: Counter
   /**
    * These are assigned in onCreateOptionsMenu, and onPrepareOptionsMenu and onOptionsItemSelected
    * read them, so the menu must be created before either runs.
    */
   private lateinit var menuIncrement: MenuItem
   private lateinit var menuDecrement: MenuItem
   private lateinit var menuRestart: MenuItem
   /**
    * hasProductNow on this model decides whether the long-press dialog accepts decimal step
    * values.
    */
   private val productViewModel =
         InAppPurchaseModule.createProductViewModel("counter_limits")

   override fun getActivityName(): String = "FullScreenActivity"

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      setContentView(binding.root)

      counter = intent.getParcelableCompat(EXTRA_COUNTER, Counter::class.java)

      setupUiComponents()
      setupActionBar()

      // The hint matches dispatchKeyEvent, which maps the volume keys to the buttons.
      Toast.makeText(this, R.string.volume_keys_hint, Toast.LENGTH_SHORT).show()
   }

   override fun onResume() {
      super.onResume()

      val counterManager = CounterManager.getInstance(applicationContext)
      // Reloading by id picks up changes saved while the activity was paused, before the value is
      // redrawn.
      this.counter = counterManager.getCounter(counter.id)
      updateValue()
   }

   override fun onStart() {
      super.onStart()

      ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
   }

   override fun onStop() {
      super.onStop()

      unregisterReceiver(broadcastReceiver)
   }

   private fun setupUiComponents() {
      binding.btIncrement.setOnClickListener(this::onClick)
      // A long press opens the custom-step dialog. Returning true consumes the event, so the plain
      // click does not fire as well.
      binding.btIncrement.setOnLongClickListener { v ->
         onLongClick(v)
         true
      }
      binding.btDecrement.setOnClickListener(this::onClick)
      binding.btDecrement.setOnLongClickListener { v ->
         onLongClick(v)
         true
      }
      binding.btRestart.setOnClickListener(this::onClick)
      // Null removes any text transformation, so the value is shown exactly as FormatUtils formats
      // it.
      binding.tvValue.transformationMethod = null

      updateValue()
   }

   private fun setupActionBar() {
      setSupportActionBar(binding.toolbarContainer.toolbar)

      val actionBar = supportActionBar
      if (actionBar != null) {
         actionBar.title = counter.title
         actionBar.setDisplayHomeAsUpEnabled(true)
      }
   }

   private fun updateValue() {
      binding.tvValue.text = FormatUtils.formatCounterValue(counter, getString(R.string.max_of))
   }

   override fun finish() {
      super.finish()

      overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out)
   }

   override fun onCreateOptionsMenu(menu: Menu): Boolean {
      menuInflater.inflate(R.menu.full_screen, menu)
      menuIncrement = menu.findItem(R.id.action_show_increment)
      menuDecrement = menu.findItem(R.id.action_show_decrement)
      menuRestart = menu.findItem(R.id.action_show_restart)
      return true
   }

   override fun onPrepareOptionsMenu(menu: Menu): Boolean {
      val counterManager = CounterManager.getInstance(applicationContext)
      // The list is read as three booleans in the order increment, decrement, restart, and !!
      // throws if the manager returns null. The same flags set both the check marks and the button
      // visibility.
      val displayOptions = counterManager.getDisplayOptions(counter.id.toLong())!!
      val showIncrement = displayOptions[0]
      val showDecrement = displayOptions[1]
      val showRestart = displayOptions[2]
      menuIncrement.isChecked = showIncrement
      menuDecrement.isChecked = showDecrement
      menuRestart.isChecked = showRestart
      binding.btIncrement.visibility = if (showIncrement) View.VISIBLE else View.GONE
      binding.btDecrement.visibility = if (showDecrement) View.VISIBLE else View.GONE
      binding.btRestart.visibility = if (showRestart) View.VISIBLE else View.GONE
      return super.onPrepareOptionsMenu(menu)
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      Timber.d("onOptionsItemSelected " + item.title)
      val view: View?
      when (item.itemId) {
         R.id.action_show_increment -> view = binding.btIncrement
         R.id.action_show_decrement -> view = binding.btDecrement
         R.id.action_show_restart -> view = binding.btRestart
         else -> {
            finish()
            return true
         }
      }

      // The checked state and the visibility are flipped together. Then all three states are read
      // from the menu items and saved, so the stored options match what is shown.
      item.isChecked = !item.isChecked
      view!!.visibility = if (item.isChecked) View.VISIBLE else View.GONE
      val counterManager = CounterManager.getInstance(applicationContext)
      counterManager.updateDisplayOptions(counter.id.toLong(),
            menuIncrement.isChecked, menuDecrement.isChecked, menuRestart.isChecked)

      return true
   }

   fun onClick(v: View) {
      when (v.id) {
         // Both buttons pass counter.increment as the step, and the flag alone decides the
         // direction, so a decrement subtracts the same step.
         R.id.bt_increment -> requestDescription(true, counter.increment)
         R.id.bt_decrement -> requestDescription(false, counter.increment)
         else -> restart()
      }
   }

   private fun requestDescription(isIncrement: Boolean, change: Double) {
      // Here the change waits for the dialog: Done saves it with the typed text, Skip saves it
      // with no description, and Cancel drops it.
      if (counter.requestDescription) {
         getBaseMaterialDialog().title(R.string.description_dialog_title)
               .customView(R.layout.dialog_description, false)
               .cancelable(true).autoDismiss(true)
               .positiveText(R.string.done)
               .onPositive { dialog, _ ->
                  val editText = dialog.findViewById(R.id.et_description) as EditText
                  doAction(isIncrement, change, editText.text.toString())
               }
               .neutralText(R.string.skip)
               .onNeutral { _, _ -> doAction(isIncrement, change, null) }
               .negativeText(R.string.cancel)
               .show()
      } else {
         doAction(isIncrement, change, null)
      }
   }

   private fun restart() {
      val counterManager = CounterManager.getInstance(applicationContext)
      // The manager updates the stored counter, then the local copy is set to initial so the
      // display matches without a reload.
      counterManager.restoreCountersValue(listOf(counter), false)
      counter.current = counter.initial
      setResult(Activity.RESULT_OK)

      updateValue()
      ActivityUtils.updateWidget(this)
   }

   private fun doAction(isIncrement: Boolean, change: Double, description: String?) {
      // The result is set before the change so the calling screen learns a value changed.
      setResult(Activity.RESULT_OK)
      val vibratePreferenceValue = PreferencesManager.getPreferenceValue(R.string.settings_vibrate, this)
      var counterValue = .0
      var limitReached = false
      val eventType: LogEvent.EventType
      if (isIncrement) {
         // BigDecimal.valueOf works from the decimal text of each double, so 0.1 plus 0.2 gives
         // 0.3 rather than 0.30000000000000004.
         counterValue = BigDecimal.valueOf(counter.current).add(BigDecimal.valueOf(change)).toDouble()
         // Only a value strictly above the limit counts as reaching it. For example, current 9,
         // step 2 and limit 10 gives 11, which is capped to 10 with limitReached true, while a
         // result of exactly 10 is kept as is.
         limitReached = counter.hasLimit && counterValue > counter.limit
         Timber.d("increment current=" + counter.current + ";increment=" + change + ";value=" + counterValue + ";description=" + description)
         if (limitReached) {
            counterValue = counter.limit
         }
         counter.current = counterValue
         eventType = LogEvent.EventType.INCREMENT
      } else {
         Timber.d("decrement current=" + counter.current + ";increment=" + change + ";description=" + description)
         // A decrease has no lower bound: current 0 with step 1 becomes -1.
         counterValue = BigDecimal.valueOf(counter.current).subtract(BigDecimal.valueOf(change)).toDouble()
         counter.current = counterValue
         eventType = LogEvent.EventType.DECREMENT
      }

      counter.timestamp = System.currentTimeMillis()

      // Reaching the limit gives Utils.vibrate with true, or a toast when vibration is off. A
      // normal step vibrates with false only when vibration is on.
      if (limitReached) {
         if (vibratePreferenceValue) {
            Utils.vibrate(this, true)
         } else {
            Toast.makeText(this, R.string.counter_limit_reached, Toast.LENGTH_SHORT).show()
         }
      } else if (vibratePreferenceValue) {
         Utils.vibrate(this, false)
      }

      val counterManager = CounterManager.getInstance(applicationContext)
      counterManager.updateCounter(counter,
            limitReached, eventType, description, false, false)
      ActivityUtils.updateWidget(this)

      updateValue()
   }

   /**
    * Both volume keys are consumed on key down and key up alike, so the system volume never
    * changes here, while the action runs only on key up.
    */
   override fun dispatchKeyEvent(event: KeyEvent): Boolean {
      var result = false
      when (event.keyCode) {
         KeyEvent.KEYCODE_VOLUME_UP ->{
            result = true
            if (event.action == KeyEvent.ACTION_UP) {
               binding.btIncrement.performClick()
            }
         }
         KeyEvent.KEYCODE_VOLUME_DOWN -> {
            result = true
            if (event.action == KeyEvent.ACTION_UP) {
               // a long press on volume down restarts the counter
               val duration = event.eventTime - event.downTime
               // Hold time is measured from downTime to the up event. Holding longer than the
               // system long-press timeout restarts the counter, and a shorter press decrements
               // it.
               if (duration > ViewConfiguration.getLongPressTimeout()) {
                  binding.btRestart.performClick()
               } else {
                  binding.btDecrement.performClick()
               }
            }
         }
         else -> result = super.dispatchKeyEvent(event)
      }

      return result
   }

   /**
    * Opens the custom-step dialog for the pressed button. A valid value then goes through
    * requestDescription like a normal click, but with the typed step instead of counter.increment.
    */
   private fun onLongClick(view: View) {
      val isIncrement = view.id == R.id.bt_increment

      val title = if (isIncrement) R.string.increment_by else R.string.decrement_by
      getBaseMaterialDialog().title(title)
            .customView(R.layout.dialog_value_picker, false)
            .cancelable(true).autoDismiss(true)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .onPositive { dialog, _ ->
               val editText = dialog.findViewById(R.id.et_value) as EditText
               // Empty input, or input that is no number such as "." or "-", closes the dialog
               // without any change.
               if (editText.text.isNotEmpty()) {
                  // For example, "2.5" parses to 2.5, and text that is not a number ends the
                  // handler.
                  val value = editText.text.toString().toDoubleOrNull() ?: return@onPositive
                  // Without the product, values that Utils.isDecimal flags open the decimal dialog
                  // and make no change, while whole values, or any value once the product is
                  // owned, are applied.
                  if (!productViewModel.hasProductNow() && Utils.isDecimal(value)) {
                     Utils.showDecimalDialog(this)
                  } else {
                     requestDescription(isIncrement, value)
                  }
               }
            }
            .show()
   }
}
