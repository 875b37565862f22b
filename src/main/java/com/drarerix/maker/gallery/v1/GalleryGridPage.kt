/*
 * Shows the gallery's media list as a grid of thumbnails and lets the user open one item or pick
 * several to delete or share. The first showPage call inflates the layout, adds it to parent and
 * wires every listener and the adapter, and later calls reuse that view. Selection state lives in
 * three position lists that the notifySelect closure keeps in step, and the adapter reads them on
 * each bind to draw the marks. Navigation and results go out through the constructor callbacks.
 * showPage and dismissPage fade the grid over 200 ms and use the shown flag to decide whether a
 * finished fade may detach the view.
 */
package com.drarerix.maker.gallery.v1

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.control.Action
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.drarerix.maker.gallery.FuImageView
import com.drarerix.maker.gallery.GalleryPage
import com.drarerix.maker.gallery.GalleryShareData
import com.drarerix.maker.gallery.FileDeleter
import com.drarerix.maker.gallery.GalleryStrings
import com.drarerix.maker.gallery.MediaItem
import com.drarerix.maker.gallery.R
import java.io.File
import kotlin.reflect.KClass

/**
 * A grid page whose list and title come from uiShareData. multiSelect gets type 0 for delete or
 * type 1 for share, with the chosen items. singleSelect gets one item and its cell view. Each
 * reports success through its end callback, and success routes with a null target. crop decides
 * whether a tap opens CropPage, and delete is called with each file path removed from disk.
 */
class GalleryGridPage(
    private val parent: ViewGroup,
    private val uiShareData: GalleryShareData,
    private val router: (KClass<out GalleryPage>?) -> Unit,
    private val singleSelect: (item: MediaItem, view: View, end: (succ: Boolean) -> Unit) -> Unit,
    private val multiSelect: (type: Int, items: List<MediaItem>, end: (succ: Boolean) -> Unit) -> Unit,
    private val crop: () -> Boolean,
    private val singleChoice: Boolean,
    private val columns: Int,
    private val delete: ((String) -> Boolean)
) : GalleryPage {

    /**
     * Null until the first showPage. After that the same view is detached and re-added across
     * shows.
     */
    private var gridLayout: View? = null
    /**
     * showPage sets it true and dismissPage sets it false. The fade-out callback reads it, so a
     * page shown again during its fade keeps its view.
     */
    private var shown = false

    /**
     * Assigned only during the first showPage, so calling it earlier throws
     * UninitializedPropertyAccessException. Passing true enters select mode, and passing false
     * leaves it and clears every selection.
     */
    lateinit var switchMode: (Boolean) -> Unit

    /**
     * Read on every bind to decide whether a tap toggles selection or opens the item.
     */
    var selectMode = false
    /**
     * When false, a tap goes to crop or singleSelect instead of PreviewController, and a long
     * press does not enter select mode.
     */
    var previewEnabled = true

    /**
     * Posts work back to the main thread after files are deleted through
     * FileDeleter.instance.execute.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Positions in the media list, in the order they were selected. getSelectedItems keeps that
     * order.
     */
    private val selectedPositions = mutableListOf<Int>()
    /**
     * The part of selectedPositions whose item type is 0. Its size is the first number in the
     * select header count.
     */
    private val selectedImages = mutableListOf<Int>()
    /**
     * The part whose item type is 1. Its size is the second number in the count. Items of any
     * other type appear only in selectedPositions.
     */
    private val selectedVideos = mutableListOf<Int>()

    /**
     * Does nothing when show is false, or before the first showPage. That check also keeps the
     * lateinit adapter from being read too early.
     */
    override fun refreshIfVisible(show: Boolean) {
        if(gridLayout == null) return
        if(show){
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The first call builds the whole page. Later calls only re-attach and refresh it. target
     * picks the fade style, and end runs when the 200 ms fade-in finishes.
     */
    override fun showPage(target: KClass<out GalleryPage>?, params: ViewGroup.LayoutParams?, end: () -> Unit) {
        if (gridLayout == null) {
            val inflater = LayoutInflater.from(parent.context)
            gridLayout = inflater.inflate(R.layout.grid_layout, parent, false)
            Action.showBanner(gridLayout!!)
            Action.clickBTNAds(gridLayout!!)

            parent.addView(gridLayout)

            val layout = gridLayout!!

            // Built here because it captures layout and the adapter. Entering select mode swaps
            // the normal header for the select header and the bottom bar.
            switchMode = {
                if (it) {
                    selectMode = true
                    layout.findViewById<ConstraintLayout>(R.id.header_layout).visibility = View.GONE
                    layout.findViewById<FrameLayout>(R.id.select_header_layout).visibility = View.VISIBLE
                    layout.findViewById<FrameLayout>(R.id.select_bottom_layout).visibility = View.VISIBLE
                    // The 60 dp bottom margin keeps the last grid row clear of the select bottom
                    // bar shown above. Leaving select mode sets it back to 0.
                    val rv = layout.findViewById<RecyclerView>(R.id.rv_grid)
                    (rv.layoutParams as FrameLayout.LayoutParams).bottomMargin = FileDeleter.instance.dp2px(layout.context, 60)
                    rv.requestLayout()
                    // Rebinds every cell so each one shows or hides its select icon.
                    adapter.notifyDataSetChanged()
                } else {
                    selectMode = false
                    layout.findViewById<ConstraintLayout>(R.id.header_layout).visibility = View.VISIBLE
                    layout.findViewById<FrameLayout>(R.id.select_header_layout).visibility = View.GONE
                    layout.findViewById<FrameLayout>(R.id.select_bottom_layout).visibility = View.GONE
                    // Leaving select mode drops all selections and resets the count to zero images
                    // and zero videos.
                    selectedPositions.clear()
                    selectedImages.clear()
                    selectedVideos.clear()
                    layout.findViewById<TextView>(R.id.select_header_count).text = layout.context.resources.getString(GalleryStrings.getSelectTitleCount(), 0, 0)
                    val rv = layout.findViewById<RecyclerView>(R.id.rv_grid)
                    (rv.layoutParams as FrameLayout.LayoutParams).bottomMargin = 0
                    rv.requestLayout()
                    adapter.notifyDataSetChanged()
                }
            }
            // Reads the title from uiShareData each time it runs. It runs at the end of the first
            // show, and a copy runs on each later show.
            fun updateTitle() {
                val titleView = layout.findViewById<TextView>(R.id.tv_header_title)
                titleView.text = uiShareData.getTitle()
            }

            // With singleChoice, the title and arrow open ListPage. Otherwise they route with a
            // null target, as the back button does.
            val headerOnclick = View.OnClickListener {
                if (singleChoice) {
                    router.invoke(ListPage::class)
                } else {
                    router.invoke(null)
                }
            }
            layout.findViewById<ConstraintLayout>(R.id.header_layout).run {
                layout.findViewById<TextView>(R.id.tv_header_title).setOnClickListener(headerOnclick)
                layout.findViewById<ImageView>(R.id.iv_header_arrow).run {
                    setImageResource(R.drawable.arrow_up)
                    setOnClickListener(headerOnclick)
                }
                layout.findViewById<ImageView>(R.id.iv_header_back).run {
                    setAccessibilityLabel(this, "close")
                    setOnClickListener {
                        router.invoke(null)
                    }
                }
            }
            // A local flag captured by the listeners below. True means the select header button
            // selects everything next, and false means it clears everything. notifySelect and the
            // delete handler keep it in step with the button text.
            var selectAll = true
            layout.findViewById<TextView>(R.id.select_header_cancel).run {
                setText(GalleryStrings.getCancel())
            }
            layout.findViewById<TextView>(R.id.select_header_select).run {
                setText(GalleryStrings.getSelectAll())
            }
            layout.findViewById<TextView>(R.id.select_header_count).run {
                text = context.resources.getString(GalleryStrings.getSelectTitleCount(), 0, 0)
            }
            // Delete and share start disabled because nothing is selected yet. notifySelect
            // enables them from the first selection.
            layout.findViewById<ImageView>(R.id.select_bottom_delete).isEnabled = false
            layout.findViewById<ImageView>(R.id.select_bottom_share).isEnabled = false
            // Maps each selected position into the current media list, so every position must
            // still be a valid index. The delete handler clears the positions when it removes
            // items.
            fun getSelectedItems(): List<MediaItem> {
                return selectedPositions.map { uiShareData.getMediaList()[it] }
            }
            // A negative position selects or clears every item at once.
            val notifySelect = { select: Boolean, position: Int ->
                val list = uiShareData.getMediaList()
                if (select) {
                    // Records one index in selectedPositions and, by item type, in the image list
                    // or the video list.
                    fun addItem(index: Int) {
                        val item = list[index]
                        selectedPositions.add(index)
                        if (item.type == 0) {
                            selectedImages.add(index)
                        } else if (item.type == 1) {
                            selectedVideos.add(index)
                        }
                    }
                    // Select-all clears first so no index is listed twice, then adds every index.
                    // For example, a 5-item list gives positions 0 to 4.
                    if (position < 0) {
                        selectedPositions.clear()
                        selectedImages.clear()
                        selectedVideos.clear()
                        for (index in 0 until list.size) {
                            addItem(index)
                        }
                    } else {
                        addItem(position)
                    }
                } else {
                    if (position < 0) {
                        selectedPositions.clear()
                        selectedImages.clear()
                        selectedVideos.clear()
                    } else {
                        val item = list[position]
                        // MutableList<Int>.remove(Int) removes the element equal to position, not
                        // the element at that index. So removing position 1 from [4, 1] leaves
                        // [4].
                        selectedPositions.remove(position)
                        if (item.type == 0) {
                            selectedImages.remove(position)
                        } else if (item.type == 1) {
                            selectedVideos.remove(position)
                        }
                    }
                }
                if (selectedPositions.size == list.size) {
                    layout.findViewById<TextView>(R.id.select_header_select).setText(GalleryStrings.getUnselectAll())
                    selectAll = false
                } else if (selectedPositions.size == 0) {
                    layout.findViewById<TextView>(R.id.select_header_select).setText(GalleryStrings.getSelectAll())
                    selectAll = true
                }
                if (selectedPositions.size == 0) {
                    layout.findViewById<ImageView>(R.id.select_bottom_delete).run {
                        isEnabled = false
                    }
                    layout.findViewById<ImageView>(R.id.select_bottom_share).run {
                        isEnabled = false
                    }
                } else {
                    layout.findViewById<ImageView>(R.id.select_bottom_delete).run {
                        isEnabled = true
                    }
                    layout.findViewById<ImageView>(R.id.select_bottom_share).run {
                        isEnabled = true
                    }
                }
                layout.findViewById<TextView>(R.id.select_header_count).text = layout.context.resources.getString(GalleryStrings.getSelectTitleCount(), selectedImages.size, selectedVideos.size)
                if (position < 0) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemChanged(position)
                }
            }
            // The callback routes away on success, then deletes every selected file whether or not
            // it reported success. Each path is removed from disk and passed to delete, and items
            // without a path are skipped.
            layout.findViewById<ImageView>(R.id.select_bottom_delete).setOnClickListener {
                val list = getSelectedItems()
                multiSelect.invoke(0, list) {
                    if (it) {
                        router.invoke(null)
                    }
                    FileDeleter.instance.execute {
                        list.forEach {
                            it.path?.run {
                                File(this).delete()
                                delete(this)
                            }
                        }
                        // Views, the selection lists and the shared media list change only in this
                        // posted block, on the main thread. Clearing the positions before
                        // removeAll keeps them from pointing at shifted indices.
                        handler.post {
                            layout.findViewById<TextView>(R.id.select_header_select).setText(GalleryStrings.getSelectAll())
                            selectAll = true
                            layout.findViewById<TextView>(R.id.select_header_count).text = layout.context.resources.getString(GalleryStrings.getSelectTitleCount(), 0, 0)
                            selectedPositions.clear()
                            selectedImages.clear()
                            selectedVideos.clear()
                            // removeAll matches by equality, so every entry equal to a deleted
                            // item leaves the list.
                            uiShareData.getMediaList().removeAll(list)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            // Sharing leaves the selection as it is. Only a successful result routes away.
            layout.findViewById<ImageView>(R.id.select_bottom_share).run {
                setOnClickListener {
                    multiSelect.invoke(1, getSelectedItems()) {
                        if (it) {
                            router.invoke(null)
                        }
                    }
                }
            }
            // A position of -1 acts on the whole list: select-all or clear-all, chosen by the
            // selectAll flag.
            layout.findViewById<TextView>(R.id.select_header_select).setOnClickListener {
                if (selectAll) {
                    notifySelect.invoke(true, -1)
                } else {
                    notifySelect.invoke(false, -1)
                }
            }
            // Cancel leaves select mode, and that also clears every selection.
            layout.findViewById<TextView>(R.id.select_header_cancel).setOnClickListener {
                switchMode.invoke(false)
            }
            layout.findViewById<RecyclerView>(R.id.rv_grid).run {
                setAccessibilityLabel(this, "gallery_grid")
                val spanCount = columns
                // The same 4 px spacing feeds both the decoration and the thumbnail size computed
                // in onBindViewHolder.
                val itemPadding = 4
                layoutManager = GridLayoutManager(context, spanCount)
                addItemDecoration(GridSpacingDecoration(spanCount, itemPadding))
                // With no item animator, notifyItemChanged redraws a toggled cell at once instead
                // of cross-fading it.
                itemAnimator = null

                // Image loading is paused while the list settles and resumed otherwise.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Loading pauses only while SETTLING, the fling after the finger lifts. It
                    // resumes on IDLE and also on DRAGGING.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            FileDeleter.instance.pauseLoading()
                        } else {
                            FileDeleter.instance.resumeLoading()
                        }
                    }
                })

                // Stored in the class field and then set on the RecyclerView, so switchMode,
                // notifySelect and reload all act on this one adapter. The item count and data
                // come straight from uiShareData.getMediaList() on each call.
                this@GalleryGridPage.adapter = object : RecyclerView.Adapter<GridItemViewHolder>() {
                    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): GridItemViewHolder {
                        val itemView = inflater.inflate(R.layout.grid_item_layout, container, false)
                        return GridItemViewHolder(itemView)
                    }

                    override fun getItemCount(): Int {
                        return uiShareData.getMediaList().size
                    }

                    override fun onBindViewHolder(viewHolder: GridItemViewHolder, position: Int) {
                        val item = uiShareData.getMediaList()[position]

                        // A path whose file no longer exists is nulled on the shared MediaItem
                        // itself. From then on that item binds as an empty, dimmed cell that
                        // ignores taps, in either mode.
                        item.path?.run {
                            if(!File(item.path!!).exists()){
                                item.path = null
                            }
                        }

                        if(item.path != null){
                            val hierarchy = viewHolder.imageView.getHierarchy()
                            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                            item.path?.run {
                                val uri = UriUtil.getUriForFile(File(this))
                                val context = viewHolder.imageView.context
                                // Thumbnails are requested at the cell width: screen width minus
                                // the gaps between columns, divided by columns. With a 1080 px
                                // screen, 4 columns and 4 px padding, (1080 - 3 * 4) / 4 = 267,
                                // sent to ResizeOptions as 267 by 267.
                                val itemWidth = (FileDeleter.instance.getScreenWidth(context) - (columns - 1) * itemPadding) / columns
                                val request = ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(ResizeOptions(itemWidth, itemWidth)).build()
                                val controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build()
                                val hierarchy = viewHolder.imageView.getHierarchy()
                                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                viewHolder.imageView.getHierarchy().setPlaceholderImage(R.drawable.faceu_loading)
                                viewHolder.imageView.setController(controller)
                            }
                        } else {
                            // Entries with no path show the select_delete_empty drawable instead
                            // of a thumbnail.
                            viewHolder.imageView.setImageResource(R.drawable.select_delete_empty)
                        }
                        // The video badge shows only for type 1 items that still have a file.
                        if (item.type == 1) {
                            if(item.path != null){
                                viewHolder.videoIcon.visibility = View.VISIBLE
                            } else {
                                viewHolder.videoIcon.visibility = View.GONE
                            }
                        } else {
                            viewHolder.videoIcon.visibility = View.GONE
                        }
                        // Click and long-click listeners are set again on every bind because a
                        // recycled holder still carries the listeners from its previous position.
                        if (selectMode) {
                            if(item.path != null){
                                viewHolder.selectIcon.visibility = View.VISIBLE
                                if (selectedPositions.contains(position)) {
                                    viewHolder.selectIcon.setImageResource(R.drawable.circle_selected)
                                    viewHolder.selectMask.visibility = View.VISIBLE
                                    viewHolder.selectMask.setBackgroundColor(0x80000000.toInt())
                                } else {
                                    viewHolder.selectIcon.setImageResource(R.drawable.circle_optional)
                                    viewHolder.selectMask.visibility = View.GONE
                                }
                                viewHolder.itemView.setOnClickListener {
                                    // The listener uses the position it was bound with.
                                    // notifyItemChanged then rebinds this cell, so the next tap
                                    // sees the new state.
                                    notifySelect.invoke(!selectedPositions.contains(position), position)
                                    animateItemPress(viewHolder)
                                }
                            } else {
                                viewHolder.selectIcon.visibility = View.GONE
                                viewHolder.selectIcon.setImageResource(0)
                                viewHolder.selectMask.visibility = View.VISIBLE
                                viewHolder.selectMask.setBackgroundColor(0x80000000.toInt())
                                viewHolder.itemView.setOnClickListener(null)
                            }
                            // A long press does nothing while selecting.
                            viewHolder.itemView.setOnLongClickListener(null)
                        } else {
                            viewHolder.selectIcon.visibility = View.GONE
                            viewHolder.selectIcon.setImageResource(0)
                            if(item.path != null){
                                viewHolder.selectMask.visibility = View.GONE
                                viewHolder.itemView.setOnClickListener {
                                    // currentIndex is updated before any of the three routes below
                                    // is taken.
                                    uiShareData.currentIndex = position
                                    if (previewEnabled) {
                                        router.invoke(PreviewController::class)
                                    } else {
                                        if(crop()){
                                            router.invoke(CropPage::class)
                                        } else {
                                            singleSelect.invoke(item, viewHolder.itemView) {
                                                if (it) {
                                                    router.invoke(null)
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                viewHolder.selectMask.visibility = View.VISIBLE
                                viewHolder.selectMask.setBackgroundColor(0x80000000.toInt())
                                viewHolder.itemView.setOnClickListener (null)
                            }
                            // A long press enters select mode with the pressed item already
                            // selected. Returning false when preview is disabled leaves the event
                            // unconsumed.
                            viewHolder.itemView.setOnLongClickListener {
                                if (!previewEnabled) {
                                    return@setOnLongClickListener false
                                }
                                switchMode(true)
                                notifySelect.invoke(true, position)
                                true
                            }
                        }
                    }

                }
                adapter = this@GalleryGridPage.adapter
            }
            updateTitle()
        } else {
            // Later shows reuse the view built on the first call. It may still be attached if a
            // dismiss fade has not finished yet.
            if (gridLayout!!.parent == null) {
                parent.addView(gridLayout)
            }
            // Rebinds the cells in case the media list changed while the page was hidden. The
            // title is then read again below.
            adapter.notifyDataSetChanged()

            val layout = gridLayout!!
            fun updateTitle() {
                val titleView = layout.findViewById<TextView>(R.id.tv_header_title)
                titleView.text = uiShareData.getTitle()
            }

            updateTitle()
        }

        // Set before the fade starts, so a fade-out still running from dismissPage sees it and
        // leaves the view attached.
        shown = true
        // A ListPage target adds the scale effect to the fade. end runs only after the 200 ms
        // animation ends.
        animateHeader(true, target == ListPage::class) {
            end.invoke()
        }
    }

    override fun dismissPage(target: KClass<out GalleryPage>?, end: () -> Unit) {
        shown = false
        // A null target removes the view at once with no fade, and end runs synchronously.
        if (target == null) {
            parent.removeView(gridLayout)
            end.invoke()
            return
        }

        animateHeader(false, target == ListPage::class) {
            // Detaches only if showPage has not run again since this dismiss began.
            if (!shown) {
                parent.removeView(gridLayout)
            }
        }

        // The caller is told the page is gone before the animation ends. The view itself is
        // removed 200 ms later, in the animation callback, unless the page was shown again.
        end.invoke()

        // The scroll listener may have paused loading during a fling. Resuming here keeps loading
        // from staying paused after the grid leaves.
        FileDeleter.instance.resumeLoading()
    }

    /**
     * Needs a prior showPage, because adapter is lateinit and is first set there.
     */
    override fun reload() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Fades rv_grid, not the header: alpha goes from 0 to 1 on show and from 1 to 0 on hide. With
     * scaleWithAlpha, scale follows 0.8 + 0.2 * value, so a value of 0.5 gives 0.9 and the grid
     * grows from 80% to full size.
     */
    private fun animateHeader(show: Boolean, scaleWithAlpha: Boolean, end: () -> Unit) {
        val startValue = if (show) 0f else 1f
        val endValue = if (show) 1f else 0f
        val animator = ValueAnimator.ofFloat(startValue, endValue)
        val gridView = gridLayout!!.findViewById<View>(R.id.rv_grid)

        val iv_header_arrow = gridLayout!!.findViewById<View>(R.id.iv_header_arrow)

        // The header arrow switches at the start with no animation. INVISIBLE keeps its space in
        // the header layout.
        iv_header_arrow.visibility = if (show) View.VISIBLE else View.INVISIBLE

        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            gridView.alpha = value
            if (scaleWithAlpha) {
                val scale = 0.8f + 0.2f * value
                gridView.scaleX = scale
                gridView.scaleY = scale
            }
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {}
            // end runs from onAnimationEnd, which Android also delivers after a cancel.
            override fun onAnimationEnd(p0: Animator) {
                end.invoke()
            }
            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationStart(p0: Animator) {}
        })

        animator.duration = 200
        animator.start()
    }

    override fun onShow(target: KClass<out GalleryPage>?) {}

    override fun onHide(target: KClass<out GalleryPage>?) {}

    /**
     * Both halves start at once. The 100 ms start delay on the scale-up makes it begin as the
     * scale-down finishes, giving a 200 ms press from 100% to 95% and back.
     */
    private fun animateItemPress(holder: GridItemViewHolder) {
        val scaleDownX = ObjectAnimator.ofFloat(holder.itemView, "scaleX", 1.0f, 0.95f)
        val scaleDownY = ObjectAnimator.ofFloat(holder.itemView, "scaleY", 1.0f, 0.95f)
        val scaleDown = AnimatorSet().apply {
            playTogether(scaleDownX, scaleDownY)
            duration = 100
        }
        scaleDown.start()
        val scaleUpX = ObjectAnimator.ofFloat(holder.itemView, "scaleX", 0.95f, 1.0f)
        val scaleUpY = ObjectAnimator.ofFloat(holder.itemView, "scaleY", 0.95f, 1.0f)
        val scaleUp = AnimatorSet().apply {
            playTogether(scaleUpX, scaleUpY)
            duration = 100
            startDelay = 100
        }
        scaleUp.start()
    }

    /**
     * Sets contentDescription and accepts a null view by doing nothing.
     */
    private fun setAccessibilityLabel(view: View?, label: String) {
        if (view != null) {
            view.contentDescription = label
        }
    }

    private lateinit var adapter: RecyclerView.Adapter<GridItemViewHolder>

    fun initNativeBannerFragment(root: View) {}

    /**
     * Looks up the four child views once per holder. The !! makes construction throw if
     * grid_item_layout lacks any of these ids.
     */
    class GridItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val imageView: FuImageView = v.findViewById<FuImageView>(R.id.iv_grid_item_image)!!
        val selectIcon: ImageView = v.findViewById<ImageView>(R.id.iv_grid_item_select)!!
        val videoIcon: ImageView = v.findViewById<ImageView>(R.id.iv_grid_item_video)!!
        val selectMask: View = v.findViewById<View>(R.id.iv_grid_select_mask)!!
    }

    /**
     * Splits space between neighbours so the edge columns sit flush with the RecyclerView edges.
     * With 3 columns and space 4, using integer division, the first column gets left 0 and right
     * 2, the last gets left 2 and right 0, and the middle gets 1 on each side. Every cell gets 2
     * at the top and bottom. The column is taken as position % columns.
     */
    class GridSpacingDecoration(private val columns: Int, private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, container: RecyclerView, state: RecyclerView.State) {
            val position = container.getChildAdapterPosition(view)

            if (position % columns == 0) {
                outRect.left = 0
                outRect.right = space * 2 / 3
            } else if (position % columns == columns - 1) {
                outRect.left = space * 2 / 3
                outRect.right = 0
            } else {
                outRect.left = space / 3
                outRect.right = space / 3
            }

            outRect.top = space / 2
            outRect.bottom = space / 2
        }
    }

    companion object
}
