/*
 * Gives subclasses a view binding they build in provideViewBinding; its root becomes the
 * fragment's view, and the reference is cleared in onDestroyView.
 */
package com.gardeza.countit.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VIEW_BINDING : ViewBinding> : Fragment() {

    private var _binding: VIEW_BINDING? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    protected val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The inflater and container are not passed on, so provideViewBinding has to inflate the
        // binding by itself.
        _binding = provideViewBinding()

        return binding.root
    }

    abstract fun provideViewBinding(): VIEW_BINDING

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }
}
