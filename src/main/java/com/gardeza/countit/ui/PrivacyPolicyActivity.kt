/*
 * Shows the privacy policy as a list of titled sections under a toolbar with an Up button. The
 * sections come from a fixed list of string-resource pairs passed to PrivacyPolicyAdapter.
 */
package com.gardeza.countit.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.gardeza.countit.R
import com.gardeza.countit.databinding.ActivityPrivacyPolicyBinding
import com.gardeza.countit.ui.adapters.PrivacyPolicyAdapter

class PrivacyPolicyActivity : BaseActivityV2() {

   companion object {

      /**
       * Each entry pairs a title resource with a body resource, and the list order is the order in
       * which they are shown.
       */
      private val privacyInfo = listOf(
            PrivacyPolicyInfo(R.string.privacy_general_title, R.string.privacy_general_body),
            PrivacyPolicyInfo(R.string.privacy_firebase_title, R.string.privacy_firebase_body),
            PrivacyPolicyInfo(R.string.privacy_admob_title, R.string.privacy_admob_body)
      )

      @JvmStatic
      fun newIntent(context: Context): Intent {
         return Intent(context, PrivacyPolicyActivity::class.java)
      }
   }

   private lateinit var binding: ActivityPrivacyPolicyBinding

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      // The binding must be set before setContentView and setupUiComponents, which both use its
      // views.
      binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
      setContentView(binding.root)

      setupUiComponents()
   }

   override fun getActivityName(): String = "PrivacyPolicy"

   private fun setupUiComponents() {
      setSupportActionBar(binding.includedToolbar.toolbar)

      supportActionBar?.let {
         it.setTitle(R.string.settings_privacy_policy)
         it.setDisplayHomeAsUpEnabled(true)
      }

      binding.privacyPolicy.adapter = PrivacyPolicyAdapter(privacyInfo)
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      // Any selected item closes the screen.
      finish()
      return true
   }

   override fun finish() {
      super.finish()

      // Plays the slide-left animation on every close, including Up.
      overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out)
   }

}
