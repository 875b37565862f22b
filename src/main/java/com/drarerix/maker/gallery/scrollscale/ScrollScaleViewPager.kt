package com.drarerix.maker.gallery.scrollscale

import android.content.Context
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import java.io.File

/**
 * The preview's pager: one page per item, built by the holder supplier, each showing its file in
 * the zoomable view the finder picks out.
 */
class ScrollScaleViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewPager(context, attrs) {

    /** One page: its item's file and size, whether it is a picture, and its view. */
    class ItemHolder(val path: String?, val width: Int, val height: Int, val isImage: Boolean, val view: View)

    private lateinit var sizeSupplier: () -> Int
    private lateinit var finder: (View) -> ScrollScaleView
    private lateinit var holderSupplier: (ViewGroup, Int) -> ItemHolder

    val scrollScaleViewFinder: (View) -> ScrollScaleView
        get() = finder

    /** The zoomable view of the page shown. */
    lateinit var currentView: ScrollScaleView
        private set

    fun setSizeSupplier(supplier: () -> Int) {
        sizeSupplier = supplier
    }

    fun setScrollScaleViewFinder(finder: (View) -> ScrollScaleView) {
        this.finder = finder
    }

    fun setItemHolderSupplier(supplier: (ViewGroup, Int) -> ItemHolder) {
        holderSupplier = supplier
    }

    /** Sets the adapter; call after the suppliers. Pages are rebuilt on every data change. */
    fun initialize() {
        adapter = object : PagerAdapter() {
            override fun getCount(): Int = sizeSupplier()

            override fun isViewFromObject(view: View, item: Any): Boolean = view == (item as ItemHolder).view

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val holder = holderSupplier(container, position)
                container.addView(holder.view)
                holder.path?.let { finder(holder.view).setImageURI(Uri.fromFile(File(it)), null) }
                return holder
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView((item as ItemHolder).view)
            }

            override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
                currentView = finder((item as ItemHolder).view)
            }

            override fun getItemPosition(item: Any): Int = POSITION_NONE
        }
    }
}
