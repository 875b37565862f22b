/*
 * Supplies GPU_render, the renderer string from GpuUtils, read again on each URL build.
 */
package com.drarerix.maker.business.remotesettings

import com.lm.components.utils.GpuUtils

class GpuRenderParam : ParamProvider<String> {


    override fun provide(): Pair<String, String> {
        return "GPU_render" to GpuUtils.getRenderer()
    }
}
