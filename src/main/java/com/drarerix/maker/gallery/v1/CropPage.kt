/*
 * Shows the gallery's current item in a crop view and turns a confirmed crop into a new saved
 * media item. The layout is inflated once, on the first showPage call, and kept in cropLayout.
 * Later calls attach that same layout to parent again, and dismissPage releases the crop view and
 * detaches the layout. Confirming a crop saves the bitmap and passes it to singleSelect, which
 * routes away with null only when it reports true; the back button routes to GalleryGridPage.
 */
package com.drarerix.maker.gallery.v1

import android.graphics.BitmapRegionDecoder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.common.util.UriUtil
import com.facebook.drawee.drawable.ScalingUtils
import com.drarerix.maker.gallery.FileDeleter
import com.drarerix.maker.gallery.GalleryPage
import com.drarerix.maker.gallery.GalleryShareData
import com.drarerix.maker.gallery.GalleryStrings
import com.drarerix.maker.gallery.MediaItem
import com.drarerix.maker.gallery.R
import com.drarerix.maker.gallery.scrollscale.ScrollScaleCropView
import java.io.File
import kotlin.reflect.KClass

internal class CropPage(
    private val parent: ViewGroup,
    private val uiShareData: GalleryShareData,
    private val router: (KClass<out GalleryPage>?) -> Unit,
    private val singleSelect: (MediaItem, View, (Boolean) -> Unit) -> Unit
) : GalleryPage {
    private var cropLayout: FrameLayout? = null
    private var cropView: ScrollScaleCropView? = null

    /**
     * @param page 要进入的目标页面
     * @param params 未使用
     * @param finish 页面处理完切入流程后，回调此方法
     */
    override fun showPage(
        page: KClass<out GalleryPage>?,
        params: ViewGroup.LayoutParams?,
        finish: () -> Unit
    ) {
        // Chooses a decode path from the item's size using integer division: 4000x1000 gives a
        // ratio of 4, which is above 3, so it counts as large, while 3500x1000 gives 3 and passes
        // the ratio test. An image is also large when its area is at least nine times the parent's
        // area.
        val showImage = {
            val layout = cropLayout!!
            val data = uiShareData.currentItem()
            cropView = layout.findViewById(R.id.sv_crop_view)
            val cropScaleView = cropView!!

            if (data.width != 0 && data.height != 0) {
                // 过长、过高或过大的图片按区域解码
                val isLargeImage = !(data.width / data.height <= 3
                        && data.height / data.width <= 3
                        && data.width * data.height < parent.width * parent.height * 9)

                var showGeneric = false

                // Only large type 0 items use region decoding. If creating the decoder or calling
                // setLargeImage throws, the image falls back to the FIT_CENTER URI load below.
                if (data.type == 0 && isLargeImage) {
                    try {
                        cropScaleView.setLargeImage(
                            data.path!!,
                            BitmapRegionDecoder.newInstance(data.path, false)
                        )
                    } catch (e: Exception) {
                        showGeneric = true
                    }
                } else {
                    showGeneric = true
                }

                if (showGeneric) {
                    cropScaleView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER

                    val imageUri = UriUtil.getUriForFile(File(data.path))
                    cropScaleView.setImageURI(imageUri.toString())
                }
            } else {
                // A zero width or height skips the ratio checks, which would otherwise divide by
                // zero, and loads the file by URI without setting a scale type.
                cropScaleView.setImageURI(UriUtil.getUriForFile(File(data.path)).toString())
            }
        }

        if (cropLayout == null) {
            // The layout is inflated with attachToRoot set to false, so the addView calls here
            // attach it once per showPage call.
            cropLayout = LayoutInflater.from(parent.context).inflate(
                R.layout.crop_layout, parent, false
            ) as FrameLayout

            parent.addView(cropLayout)

            cropLayout!!.run {
                val confirmView = findViewById<TextView>(R.id.tv_crop_confirm_view)
                confirmView.setText(GalleryStrings.getCropConfirm())

                confirmView.setOnClickListener {
                    // cropView is assigned by showImage, which runs in showPage before this click
                    // listener can fire.
                    val bit = cropView!!.cropBitmap()

                    val path = FileDeleter.instance.saveBitmap(bit, 0, true)
                    // The MediaItem length is the size of the saved file on disk, and its width
                    // and height come from the cropped bitmap.
                    val length = File(path).length()

                    singleSelect(
                        MediaItem(
                            0,
                            path,
                            0,
                            length,
                            bit.width,
                            bit.height
                        ),
                        cropView!!
                    ) {
                        if (it) router(null)
                    }
                }

                findViewById<ImageView>(R.id.iv_back_view).setOnClickListener {
                    router(GalleryGridPage::class)
                }
            }

            showImage()
        } else {
            parent.addView(cropLayout)
            showImage()
        }

        finish()
    }

    /**
     * 释放裁剪视图并移除当前界面视图
     * @param page 要进入的目标页面
     * @param finish 页面处理完退出流程后，回调此方法
     */
    override fun dismissPage(page: KClass<out GalleryPage>?, finish: () -> Unit) {
        // The view is released before the layout is removed. cropView keeps its reference and is
        // looked up again by the next showImage call.
        cropView?.release()

        parent.removeView(cropLayout)

        finish()
    }

    /**
     * These GalleryPage hooks do nothing for this page; all of its work happens in showPage and
     * dismissPage.
     */
    override fun refreshIfVisible(visible: Boolean) {

    }

    override fun onShow(page: KClass<out GalleryPage>?) {

    }

    override fun onHide(page: KClass<out GalleryPage>?) {

    }

    override fun reload() {

    }
}
