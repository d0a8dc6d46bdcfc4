/*
 * Shows a fixed list of PrivacyPolicyInfo entries, each with a title and a body given as string
 * resource ids, where -1 means that part is absent. Absent parts are hidden rather than cleared,
 * and web URLs in the body are made clickable.
 */
package com.gardeza.countit.ui.adapters

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gardeza.countit.databinding.ItemPrivacyPolicyBinding
import com.gardeza.countit.ui.PrivacyPolicyInfo

class PrivacyPolicyAdapter(private val entries: List<PrivacyPolicyInfo>) :
    RecyclerView.Adapter<PrivacyPolicyAdapter.ItemViewHolder>() {
    override fun getItemCount(): Int {
        return entries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(ItemPrivacyPolicyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(entries[position])
    }

    class ItemViewHolder(private val binding: ItemPrivacyPolicyBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(entry: PrivacyPolicyInfo) {
            // When the title is -1 the view is hidden and its text is left unset, so a recycled
            // row may still hold old text while it is hidden.
            binding.tvTitle.visibility = if (entry.title != -1) View.VISIBLE else View.GONE
            if (entry.title != -1) binding.tvTitle.setText(entry.title)
            if (entry.body != -1) binding.tvBody.setText(entry.body)
            // Runs after the text is set so that the URLs in it are found; it also runs when the
            // body is hidden.
            Linkify.addLinks(binding.tvBody, Linkify.WEB_URLS)
            binding.tvBody.visibility = if (entry.body == -1) View.GONE else View.VISIBLE
        }
    }
}
