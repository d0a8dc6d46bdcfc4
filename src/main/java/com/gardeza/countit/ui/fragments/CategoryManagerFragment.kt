/*
 * Shows the stored categories in a RecyclerView and lets the user reorder them by long-press
 * dragging, rename them by tapping, delete them and add new ones. Each add, rename or delete goes
 * to CounterManager first. The adapter is then refilled with CounterManager's updated list, and
 * the hosting CategoryManagerActivity is told that something changed. Adding a category needs the
 * "counter_categories" product; without it the action button opens the store dialog instead. The
 * adapter passes moves, deletes and clicks back to this fragment through function references.
 */
package com.gardeza.countit.ui.fragments

import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.gardeza.commons.objects.Category
import com.gardeza.countit.R
import com.gardeza.countit.databinding.FragmentCategoryManagerBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.ui.CategoryManagerActivity
import com.gardeza.countit.ui.adapters.CategoriesAdapter
import com.gardeza.countit.util.getBaseMaterialDialog
import com.gardeza.iap.v2.InAppPurchaseModule

import timber.log.Timber

class CategoryManagerFragment: BaseFragment<FragmentCategoryManagerBinding>() {

    override fun provideViewBinding() = FragmentCategoryManagerBinding.inflate(layoutInflater)


    /**
     * This is lazy because requireActivity() only works once the fragment is attached. Its first
     * use is in setupUiContent, when the view already exists.
     */
    private val adapter by lazy {
        val categories = CounterManager.getInstance(requireActivity().applicationContext).getCategories()
        CategoriesAdapter(
            categories,
            ::onMoveCategory,
            ::onDeleteCategory,
            ::onCategoryClick)
    }

    /**
     * The product view model is built when the fragment is constructed. It is checked on every
     * action-button click.
     */
    private val productViewModel = InAppPurchaseModule.createProductViewModel("counter_categories")

    override fun onViewCreated(content: View, savedInstanceState: Bundle?) {
        super.onViewCreated(content, savedInstanceState)
        setupUiContent()
    }

    private fun setupUiContent() {
        //START SETUP
        binding.unlockCategories.apply { setProductId("counter_categories") ; setUnlockClickListener { launchInAppPurchase() } }
        // Drags start only on a long press, not on a plain move, so scrolling the list does not
        // pick up an item.
        val rvDragDropManager = RecyclerViewDragDropManager().apply {
            val shadowDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.material_shadow_z3) as NinePatchDrawable
            setDraggingItemShadowDrawable(shadowDrawable)
            setInitiateOnMove(false)
            // Start dragging after long press
            setInitiateOnLongPress(true)
        }
        // The RecyclerView is given the wrapped adapter so that the drag-drop manager can handle
        // item moves. The callbacks and updateData still go through the inner adapter.
        val adapterWrapped = rvDragDropManager.createWrappedAdapter(adapter)
        val animator = RefactoredDefaultItemAnimator().apply { supportsChangeAnimations = false }
        binding.rvCategories.adapter = adapterWrapped
        binding.rvCategories.itemAnimator = animator
        binding.rvCategories.setHasFixedSize(false)
        rvDragDropManager.attachRecyclerView(binding.rvCategories)


        //allow create new entries
        binding.fabAction.setOnClickListener {
            // Ownership is checked at click time, so a purchase made while this screen is open
            // takes effect on the next tap.
            if (productViewModel.hasProductNow()) {
                createCategory()
            } else {
                launchInAppPurchase()
            }
        }
    }

    private fun createCategory() {
        requireActivity().getBaseMaterialDialog()
            .title(R.string.new_category_entry)
            .customView(R.layout.dialog_category_name, false)
            .cancelable(true)
            .positiveText(R.string.save)
            .negativeText(R.string.cancel)
            .autoDismiss(true)
            .onPositive { materialDialog, _ ->
                val name: String = materialDialog.findViewById<EditText>(R.id.et_name)
                     .text.toString().trim()
                // The name is trimmed before this check, so input such as "   " becomes "" and
                // shows the error toast without saving anything.
                if (name.isEmpty()) {
                    Toast.makeText(requireActivity(), R.string.category_empty_error, Toast.LENGTH_SHORT).show()
                } else {
                    CounterManager.getInstance(requireActivity()).addCategory(name)
                    // The list is reloaded from CounterManager rather than edited in place, so the
                    // adapter shows the stored order and contents.
                    adapter.updateData(
                    CounterManager.getInstance(requireActivity()).getCategories()
                )

                    (requireActivity() as CategoryManagerActivity).notifyChanged()
                    materialDialog.dismiss()
                }
            }
            .show()
    }


    private fun editCategory(category: Category) {

        // show() returns the dialog, so its EditText can be looked up afterwards and filled with
        // the current name at the end of this method.
        val nameEditText = requireActivity().getBaseMaterialDialog()
            .title(R.string.edit_category_entry)
            .customView(R.layout.dialog_category_name, false)
            .cancelable(true)
            .positiveText(R.string.save)
            .negativeText(R.string.cancel)
            .autoDismiss(true)
            .onPositive { materialDialog, _ ->
                val name: String =
                    materialDialog.findViewById<EditText>(R.id.et_name).text.toString()
                        .trim()
                if (name.isEmpty()) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.category_empty_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The existing Category object and the trimmed new name go to CounterManager.
                    // The list is then reloaded the same way as after an add.
                    CounterManager.getInstance(requireActivity()).updateCategory(category, name)
                    adapter.updateData(
                        CounterManager.getInstance(requireActivity()).getCategories()
                    )
                    (requireActivity() as CategoryManagerActivity).notifyChanged()
                    materialDialog.dismiss()
                }
            }.show().findViewById<EditText>(R.id.et_name)
        nameEditText.setText(category.name)
    }


    /**
     * The adapter calls this directly, and the category is deleted right away with no confirmation
     * here.
     */
    fun onDeleteCategory(category: Category) {

        CounterManager.getInstance(requireActivity()).deleteCategory(category)
        adapter.updateData(
            CounterManager.getInstance(requireActivity()).getCategories()
        )
        (requireActivity() as CategoryManagerActivity).notifyChanged()
    }


    fun onCategoryClick(category: Category) {
        editCategory(category)
    }

    /**
     * The adapter supplies the dragged category, its list and the target index, and CounterManager
     * stores the new position. Unlike add, rename and delete, this does not reload the adapter or
     * notify the activity.
     */
    fun onMoveCategory(category: Category, categoryList: List<Category>, toPosition: Int) {
        Timber.d("dragged pickedItem $category to position=$toPosition")
        CounterManager.getInstance(context).updateCategoryPosition(category, toPosition,
            categoryList)
    }

    /**
     * This uses the same "counter_categories" product id as the view model and the unlock view.
     */
    private fun launchInAppPurchase() {
        InAppPurchaseModule.showStoreDialog(parentFragmentManager, "counter_categories")
    }
}
